/*
 * Runs a 16-card pairs-matching game in which each ImageView is matched by index to a shuffled
 * list that holds every el1–el8 drawable twice. onClick turns the tapped card face up and records
 * it as the first or second pick. After the second pick, input is blocked while the two resources
 * are compared. A match zooms both cards out and checks for a win, while a mismatch flips both
 * back after half a second.
 */
package com.elrilin.powers

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class PowerActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * These start outside the 0..15 card indices. The first and second picks overwrite both before
     * the match check reads them.
     */
    private var positionOfFirstTurnedCard: Int = 100
    private var positionOfSecondTurnedCard: Int = 200
    private var isFirstChoice: Boolean = true
    /**
     * This gates onClick. It is false from the second pick until the mismatch timer or the
     * zoom-out animation finishes, so a third card can't be turned mid-comparison.
     */
    private var isContinueGame: Boolean = true

    private lateinit var zoomOutAnim: Animation
    /**
     * Entry i is the face of card i in magicPowers. Each drawable appears exactly twice, which
     * gives 8 pairs.
     */
    private var gameImages = listOf(
        R.drawable.el1, R.drawable.el2, R.drawable.el3, R.drawable.el4, R.drawable.el5, R.drawable.el6, R.drawable.el7, R.drawable.el8,
        R.drawable.el1, R.drawable.el2, R.drawable.el3, R.drawable.el4, R.drawable.el5, R.drawable.el6, R.drawable.el7, R.drawable.el8
    ).shuffled()
    
    private lateinit var magicPowers: Array<ThorPower>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_thor)
        
        zoomOutAnim = AnimationUtils.loadAnimation(applicationContext, R.anim.zoom_out)

        // Array order must line up with gameImages indices. Every card starts with back_card as
        // its resourceImage until turnCard replaces it.
        magicPowers = arrayOf(
            ThorPower( findViewById(R.id.imCard1), R.drawable.back_card),
            ThorPower( findViewById(R.id.imCard2), R.drawable.back_card),
            ThorPower( findViewById(R.id.imCard3), R.drawable.back_card),
            ThorPower( findViewById(R.id.imCard4), R.drawable.back_card),
            ThorPower( findViewById(R.id.imCard5), R.drawable.back_card),
            ThorPower( findViewById(R.id.imCard6), R.drawable.back_card),
            ThorPower( findViewById(R.id.imCard7), R.drawable.back_card),
            ThorPower( findViewById(R.id.imCard8), R.drawable.back_card),
            ThorPower( findViewById(R.id.imCard9), R.drawable.back_card),
            ThorPower( findViewById(R.id.imCard10), R.drawable.back_card),
            ThorPower( findViewById(R.id.imCard11), R.drawable.back_card),
            ThorPower( findViewById(R.id.imCard12), R.drawable.back_card),
            ThorPower( findViewById(R.id.imCard13), R.drawable.back_card),
            ThorPower( findViewById(R.id.imCard14), R.drawable.back_card),
            ThorPower( findViewById(R.id.imCard15), R.drawable.back_card),
            ThorPower( findViewById(R.id.imCard16), R.drawable.back_card))
        
        magicPowers.forEach {
            it.imageView.setOnClickListener(this)
        }

        findViewById<Button>(R.id.bRestart).setOnClickListener {
            positionOfFirstTurnedCard = 100
            positionOfSecondTurnedCard = 200
            isFirstChoice = true
            isContinueGame = true
            gameImages = gameImages.shuffled()

            magicPowers.forEach {
                it.imageView.run{
                    visibility = View.VISIBLE
                    isClickable = true
                    setImageResource(R.drawable.back_card)
                }
            }
            findViewById<TextView>(R.id.tvWinStatus).visibility = View.GONE
            findViewById<Button>(R.id.bRestart).visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        if (isContinueGame) {
            // This finds the tapped view by comparing ids. A turned card is made unclickable, so
            // tapping it again can't count as the second pick.
            magicPowers.forEachIndexed { index, magicPower ->
                if(v!=null && v.id == magicPower.imageView.id ){
                    turnCard(magicPower, gameImages[index])
                    if (isFirstChoice) {
                        positionOfFirstTurnedCard = index
                    }
                    else {
                        positionOfSecondTurnedCard = index
                        isContinueGame = false
                    }
                    isFirstChoice = !isFirstChoice
                    magicPower.imageView.isClickable = false
                }
            }   
            // This is true here only right after a second pick. Example: cards 3 and 12 both
            // holding el5 are equal and get hidden, while el5 at 3 and el2 at 9 differ and get
            // flipped back.
            if(isFirstChoice){
                if (magicPowers[positionOfFirstTurnedCard].resourceImage == magicPowers[positionOfSecondTurnedCard].resourceImage) hideTwoCards()
                else object: CountDownTimer(500, 500){
                    override fun onTick(millisUntilFinished: Long) { }
                    override fun onFinish() {
                        resetCardsByPosition(positionOfFirstTurnedCard)
                        resetCardsByPosition(positionOfSecondTurnedCard)
                        isContinueGame = true
                    }
                }.start()
            }
        }
    }


    /**
     * This keeps resourceImage in step with the shown drawable, since the match test compares
     * resourceImage.
     */
    private fun turnCard(magicPower: ThorPower, resource:Int) {
        magicPower.imageView.setImageResource(resource)
        magicPower.resourceImage = resource
    }

    private fun resetCardsByPosition(position:Int) {
        magicPowers[position].imageView.setImageResource(R.drawable.back_card)
        magicPowers[position].resourceImage = R.drawable.back_card
        magicPowers[position].imageView.isClickable = true
    }

    private  fun hideTwoCards() {
        // A single Animation holds one listener, so each call replaces the previous one. The
        // position fields are read when the animation ends.
        zoomOutAnim.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation?) { }

            override fun onAnimationEnd(animation: Animation?) {
                magicPowers[positionOfFirstTurnedCard].imageView.run {
                    // Matched cards become INVISIBLE rather than GONE, which keeps the layout in
                    // place. statusGame relies on exactly this state.
                    visibility = View.INVISIBLE
                    isClickable = false
                }

                magicPowers[positionOfSecondTurnedCard].imageView.run{
                    visibility = View.INVISIBLE
                    isClickable = false
                }

                isContinueGame = true

                if(statusGame()){
                    findViewById<TextView>(R.id.tvWinStatus).visibility = View.VISIBLE
                    findViewById<Button>(R.id.bRestart).visibility = View.VISIBLE
                }
            }

            override fun onAnimationRepeat(animation: Animation?) { }

        })

        magicPowers[positionOfFirstTurnedCard].imageView.startAnimation(zoomOutAnim)
        magicPowers[positionOfSecondTurnedCard].imageView.startAnimation(zoomOutAnim)
    }

    /**
     * Returns true only when all 16 card views are INVISIBLE, meaning every pair has been matched.
     */
    private fun statusGame():Boolean{
        var status = true
        for (i in magicPowers.indices){
            if(magicPowers[i].imageView.visibility != View.INVISIBLE) status=false
        }
        return status
    }
}
