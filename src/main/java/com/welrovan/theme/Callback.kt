package com.welrovan.theme

internal interface Callback {

    fun onSuccess(thisApp: Model, models: List<Model>)

    fun onError(message: String)
}
