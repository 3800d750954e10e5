/*
 * Reports a load result: this app's model and the list, or an error message.
 */
package com.welrovan.theme

interface Callback {

    fun onSuccess(thisApp: Model, models: List<Model>)

    fun onError(message: String)
}
