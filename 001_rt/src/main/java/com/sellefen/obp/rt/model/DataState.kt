/*
 * Lists the two lock states; entries serialize by constant name, matching their text.
 */
package com.sellefen.obp.rt.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("chronogram::DataState")
enum class DataState (val text: String){
    lock("lock"),
    unlock("unlock"),
}
