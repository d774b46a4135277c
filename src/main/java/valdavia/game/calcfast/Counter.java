package valdavia.game.calcfast;

import android.os.CountDownTimer;

/**A countdown timer of the given length in milliseconds, ticking every interval
 */
public abstract class Counter extends CountDownTimer {

    /**
     * Subclasses supply onTick and onFinish; both times are in milliseconds.
     */
    public Counter(long millisInFuture, long countDownInterval){
        super(millisInFuture, countDownInterval);
    }
}
