/*
 * Pairs a card's ImageView with the drawable it currently shows.
 */
package com.elrilin.powers

import android.widget.ImageView

class ThorPower(var imageView: ImageView, var resourceImage: Int) {
}
