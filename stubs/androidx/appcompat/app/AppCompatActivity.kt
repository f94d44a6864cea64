// Stand-in for AndroidX's AppCompatActivity, whose library cannot be built here: a plain Activity.
package androidx.appcompat.app

import android.app.Activity

open class AppCompatActivity : Activity()
