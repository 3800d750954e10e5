/*
 * Activity that builds an AppFactory on creation and gives it first claim on back presses.
 */
package com.welrovan.theme.lonely.girl

import android.app.Activity
import android.os.Bundle
import com.welrovan.theme.AppFactory

class Main : Activity() {
    var factory: AppFactory? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        factory = AppFactory(this)
        factory?.onCreate()
    }

    override fun onBackPressed() {
        // Only a true result consumes the press; false or a null factory falls through to default
        // handling.
        if (this.factory?.onBackPressed() == true) {
            return;
        }

        super.onBackPressed()
    }
}
