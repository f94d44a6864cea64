/*
 * Tests the card-matching screen that the entry screen's Start label opens. Setup clicks Start,
 * checks which activity the click requested and builds that screen from the same intent. Time
 * moves only when a test calls elapse on the main looper, so delayed flips and fades happen at
 * exact, chosen moments. learnFaces records every card's face, and pick then chooses only among
 * cards that are still visible.
 */
package com.elrilin.powers

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PowerActivityTest {
    private lateinit var game: PowerActivity
    private lateinit var cards: List<ImageView>

    @Before
    fun startFromEntryScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tvStart).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(PowerActivity::class.java.name, started.component!!.className)
        game = Robolectric.buildActivity(PowerActivity::class.java, started).setup().get()
        // Looks up ids by name, so index 0 holds imCard1 and index 15 holds imCard16.
        cards = (1..16).map { game.findViewById(game.resources.getIdentifier("imCard$it", "id", game.packageName)) }
    }

    /**
     * Advances the clock and runs every main-looper task that falls due within that span.
     */
    private fun elapse(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Faces are compared as the drawable resource ids the images were created from.
     */
    private fun face(card: Int) = shadowOf(cards[card].drawable).createdFromResId

    /** Taps a card as a finger does, so that a card that is not clickable ignores it; returns its face. */
    private fun tap(card: Int): Int {
        // DOWN then UP goes through the view's touch handling, unlike performClick, which calls
        // the listener directly.
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            cards[card].dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
        }
        // Runs tasks that are already due, so the face is read after the click's effects.
        elapse(0)
        return face(card)
    }

    /** Turns the cards two by two and notes each face; the pairs that match are gone afterwards. */
    private fun learnFaces() = (0 until 16).map { card -> tap(card).also { if (card % 2 == 1) elapse(1000) } }

    private fun shown(id: Int) = game.findViewById<View>(id).visibility

    /**
     * Matched cards turn INVISIBLE, so visibility tells whether a card is still in play.
     */
    private fun inPlay(card: Int) = cards[card].visibility == View.VISIBLE

    /** The first card still in play that passes the test. */
    private fun pick(test: (Int) -> Boolean) = (0 until 16).first { inPlay(it) && test(it) }

    private fun assertFreshDeck() = (0 until 16).forEach {
        assertEquals(View.VISIBLE, cards[it].visibility)
        assertEquals(R.drawable.back_card, face(it))
    }

    @Test
    fun startLabelOpensSixteenFaceDownCards() = assertFreshDeck()

    @Test
    fun unmatchedPairTurnsBackAfterHalfASecondAndATurnedCardTakesNoSecondTap() {
        // Each pair waited 1000 ms during learning, so every unmatched card is face down again.
        val faces = learnFaces()
        val first = pick { true }
        // A different face guarantees that the two picks do not match.
        val second = pick { faces[it] != faces[first] }
        val other = pick { it != first && it != second }
        assertEquals(faces[first], tap(first))
        // A second tap on the same face-up card must not count as its pair.
        assertEquals(faces[first], tap(first))
        elapse(1000)
        assertEquals(faces[first], face(first))
        assertEquals(faces[second], tap(second))
        // The wait for the mismatch is now running, and a tap on a third card here is ignored.
        elapse(300)
        assertEquals(R.drawable.back_card, tap(other))
        // At 300 + 199 = 499 ms the pair is still face up.
        elapse(199)
        assertEquals(faces[second], face(second))
        // At 500 ms both cards of the pair turn back.
        elapse(1)
        assertEquals(R.drawable.back_card, face(first))
        assertEquals(R.drawable.back_card, face(second))
        // The tap ignored during the wait leaves nothing behind to turn the next pick back.
        assertEquals(faces[other], tap(other))
        // A single card stays face up, because nothing turns it back until a second card is
        // chosen.
        elapse(1000)
        assertEquals(faces[other], face(other))
    }

    @Test
    fun matchedPairZoomsOutAndStaysInTheGridInvisible() {
        val faces = learnFaces()
        val first = pick { true }
        val second = pick { it != first && faces[it] == faces[first] }
        tap(first)
        tap(second)
        // Exactly one animation is attached, and it is a scale.
        assertTrue(shadowOf(cards[first]).animations.single() is ScaleAnimation)
        elapse(1000)
        // INVISIBLE rather than GONE keeps each card's place in the grid.
        assertEquals(View.INVISIBLE, cards[first].visibility)
        assertEquals(View.INVISIBLE, cards[second].visibility)
    }

    @Test
    fun clearingAllCardsShowsWinAndRestartDealsAFreshShuffle() {
        val faces = learnFaces()
        // Each remaining face forms a group of two, and the lambda below takes each group apart as
        // a pair.
        val left = (0 until 16).filter { inPlay(it) }.groupBy { faces[it] }.values
        left.forEach { (first, second) ->
            assertEquals(View.GONE, shown(R.id.tvWinStatus))
            tap(first)
            tap(second)
            elapse(1000)
        }
        assertEquals(View.VISIBLE, shown(R.id.tvWinStatus))
        assertEquals(View.VISIBLE, shown(R.id.bRestart))

        // Restart must also hide the win text and the button itself.
        game.findViewById<View>(R.id.bRestart).performClick()
        assertFreshDeck()
        assertEquals(View.GONE, shown(R.id.tvWinStatus))
        assertEquals(View.GONE, shown(R.id.bRestart))
        val dealt = learnFaces()
        // Every tap turned a card face up, so no back image was recorded.
        assertTrue(R.drawable.back_card !in dealt)
        // Compares the faces position by position to check that the restart dealt a new order.
        assertNotEquals(faces, dealt)
    }
}
