// Replacement for com.nex3z:flowlayout, which is not served here: the served flexbox does the
// work, as a FlexboxLayout that wraps its children onto new lines.
package com.nex3z.flowlayout

import android.content.Context
import android.util.AttributeSet
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout

class FlowLayout(context: Context, attrs: AttributeSet?) : FlexboxLayout(context, attrs) {
    init {
        flexWrap = FlexWrap.WRAP
    }
}
