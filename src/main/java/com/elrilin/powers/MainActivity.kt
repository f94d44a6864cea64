/*
 * Sets up the start screen. The start label opens PowerActivity. The Thor label calls setANIMATION
 * and then opens WebViewActivity with a Wikipedia address in the "LINK" extra.
 */
package com.elrilin.powers

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.common.file.WebViewActivity
import com.common.file.loadingScreen
import com.common.file.setANIMATION

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        findViewById<TextView>(R.id.tvStart).setOnClickListener {
            startActivity(Intent(this, PowerActivity::class.java))
        }

        loadingScreen(this, "loadingThor.json", "YOUR_API_KEY", "com.elrilin.powers", false, false)

        findViewById<TextView>(R.id.tvThor).setOnClickListener {
            // This passes the same asset name that was given to loadingScreen above.
            setANIMATION("loadingThor.json")
            startActivity(Intent(this, WebViewActivity::class.java).putExtra("LINK", "https://en.wikipedia.org/wiki/Thor"))
        }
    }
}
