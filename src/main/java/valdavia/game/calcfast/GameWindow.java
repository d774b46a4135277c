/*
 * Runs one timed game: onStart resets state and starts a three-second countdown, whose end sets
 * playing, draws the first question and starts the 60-second game timer. While playing,
 * numberPressed, delAnswer and answer edit the typed digits and score each submission against the
 * last entry of calculations before drawing a new question. When the game timer ends, playing goes
 * false, a one-second pause shows the time's-up text, and the score goes to
 * MainActivity.toHighscore. onPause reports the score, or NOT_COMPLETED_RUN when unfinished, and
 * cancels every timer.
 */
package valdavia.game.calcfast;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

public class GameWindow extends Fragment {
    private TextView calculationView;
    private TextView timerView;
    private TextView scoreView;
    /**
     * Every question asked this game, in order; the last entry is the one on screen and the one
     * answer() checks, and newCalculation uses the whole list to avoid repeats.
     */
    private ArrayList<Calculation> calculations = new ArrayList<>();
    private String calculationString;
    /**
     * Digits typed for the current question, at most five; cleared after each submission.
     */
    private String answerString = "";
    /**
     * True only between the countdown's end and the game timer's end; numberPressed, delAnswer and
     * answer ignore calls while it is false.
     */
    private boolean playing = false;
    private int score = 0;
    /**
     * Points added per right answer and per wrong or empty one; SCOREDEC is negative, so the score
     * can drop below zero, e.g. one wrong first answer gives -15, and two right then one wrong
     * gives 85.
     */
    private static int SCOREINC = 50;
    private static int SCOREDEC = -15;
    private String timeString = "Time";
    private String scoreString = "Score";
    private String timesupString = "Time's up";
    /**
     * Game length in milliseconds; onStart shows it as 60 seconds before the countdown.
     */
    private static int GAMELENGTH = 60000;
    private Animation animation;

    /**
     * Three-second pre-game countdown ticking each second.
     */
    private Counter countDownTimer = new Counter(3000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds the remaining milliseconds to whole seconds, e.g. 2990 ms becomes 2.99 and
            // shows 3.
            calculationView.setText("" + Math.round(millisUntilFinished * 0.001F));
            calculationView.startAnimation(animation);
        }

        @Override
        public void onFinish() {
            // Switches from the large countdown digits to question styling before the first
            // question is drawn; playing is set here so input is accepted from the first question
            // on.
            calculationView.setTextColor(Color.parseColor("#d6e8be"));
            calculationView.setTextSize(42);
            playing = true;
            newCalculation();
            startTimer();
        }
    };

    /**
     * Sixty-second game timer ticking each second.
     */
    private Counter gameTimer = new Counter(GAMELENGTH, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Same rounding as the countdown, shown after the time label.
            timerView.setText(timeString + ": " + Math.round(millisUntilFinished * 0.001F));
        }

        @Override
        public void onFinish() {
            // Writes the final 0 itself and clears playing at once, so input stops before the
            // time's-up text replaces the question.
            timerView.setText(timeString + ": 0");
            playing = false;
            calculationView.setText(timesupString);
            finnishedTimer.start();
        }
    };

    /**
     * One-second pause that leaves the time's-up text on screen before the score is handed on; its
     * ticks do nothing.
     */
    private Counter finnishedTimer = new Counter(1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            finnished();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_game_window, container, false);
    }

    /**
     * Returns the live list, not a copy, so callers see and can change this game's questions.
     */
    public ArrayList<Calculation> getCalculations(){
        return calculations;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Resets per-game state on every start, so a restarted fragment begins with zero score and
        // no earlier questions to avoid.
        score = 0;
        calculations = new ArrayList<>();
        timeString = getResources().getString(R.string.time);
        scoreString = getResources().getString(R.string.score);
        timesupString = getResources().getString(R.string.finnished);
        calculationView = ((TextView) getView().findViewById(R.id.calculation));
        timerView = ((TextView) getView().findViewById(R.id.timer));
        scoreView = ((TextView) getView().findViewById(R.id.score));
        // Shows the full game length, e.g. 60000/1000 = 60, until the game timer's first tick.
        timerView.setText(timeString + ": " + GAMELENGTH/1000);
        scoreView.setText(scoreString + ": " + score);
        calculationView.setText("");
        // Large black text for the countdown digits; the countdown's onFinish switches to smaller
        // question styling.
        calculationView.setTextSize(100);
        calculationView.setTextColor(Color.parseColor("#000000"));
        startCountDown();
        setFontsGameWindow();

        // The fade-grow animation plays on each countdown tick.
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_grow);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the digit after each countdown animation, but once playing is true the
                // question is on screen and must stay.
                if(!playing) {
                    calculationView.setText("");
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onPause(){
        super.onPause();
        int endingScore = score;
        // A game left in its countdown or while still playing is reported with NOT_COMPLETED_RUN in
        // place of its score, so an unfinished game is never recorded as a real score.
        if (playing || calculations.isEmpty()) {
            endingScore = Stats.NOT_COMPLETED_RUN;
        }
        ((MainActivity)getActivity()).recordData(endingScore);
        // Cancels all three timers so none fires into a paused fragment; playing is cleared only
        // after recording so the check above sees the state at pause time.
        countDownTimer.cancel();
        gameTimer.cancel();
        finnishedTimer.cancel();
        playing = false;
    }

    public void startCountDown(){
        countDownTimer.start();
    }

    public void startTimer(){
        gameTimer.start();
    }

    private void finnished(){
        ((MainActivity)getActivity()).toHighscore(score);
    }

    /**
     * Keeps drawing a random operation type and operands until the new question does not compare
     * equal to any earlier one this game, appends it, and shows it.
     */
    public void newCalculation(){
        Random random = new Random();
        boolean calcAllreadyExist;
        do{
            // 0 to 3 picks Plus, Minus, Multiplication or Division; each branch checks the new
            // question against every stored one and only adds it when none match.
            int randomCalc = random.nextInt(4);
            // Reset each pass so a repeat found in an earlier pass does not force another loop.
            calcAllreadyExist = false;
            switch(randomCalc){
                case 0 :
                    Plus plus = new Plus();
                    for(int i = 0; i<calculations.size(); i++){
                        if(plus.compare(calculations.get(i))){
                            calcAllreadyExist = true;
                            break;
                        }
                    }
                    if(!calcAllreadyExist) {
                        calculations.add(plus);
                    }
                    break;
                case 1 :
                    Minus minus = new Minus();
                    for(int i = 0; i<calculations.size(); i++){
                        if(minus.compare(calculations.get(i))){
                            calcAllreadyExist = true;
                            break;
                        }
                    }
                    if(!calcAllreadyExist) {
                        calculations.add(minus);
                    }
                    break;
                case 2 :
                    // Multiplication and Division get their operator symbol from resources; Plus
                    // and Minus take none.
                    Multiplication multiplication = new Multiplication(getResources().getString(R.string.multiplication_sign));
                    for(int i = 0; i<calculations.size(); i++){
                        if(multiplication.compare(calculations.get(i))){
                            calcAllreadyExist = true;
                            break;
                        }
                    }
                    if(!calcAllreadyExist) {
                        calculations.add(multiplication);
                    }
                    break;
                case 3 :
                    Division division = new Division(getResources().getString(R.string.division_sign));
                    for(int i = 0; i<calculations.size(); i++){
                        if(division.compare(calculations.get(i))){
                            calcAllreadyExist = true;
                            break;
                        }
                    }
                    if(!calcAllreadyExist) {
                        calculations.add(division);
                    }
                    break;
            }
        }while(calcAllreadyExist);
        // After the loop the last list entry is the question just added.
        calculationString = calculations.get(calculations.size()-1).getCalculation();
        setCalculationView();
    }

    public void numberPressed(String number) {
        // Caps the typed answer at five characters, so a digit string stays well inside int range
        // when answer() parses it.
        if (playing && answerString.length()<5) {
            answerString += number;
            setCalculationView();
        }
    }

    public void delAnswer() {
        // Removes the last typed character; does nothing when nothing is typed.
        if (playing && !answerString.isEmpty()) {
            answerString = answerString.substring(0, answerString.length()-1);
            setCalculationView();
        }
    }

    public void answer() {
        if(playing) {
            // An empty entry skips parsing and counts as wrong; otherwise the answer goes to the
            // current question, the last in the list, whose answer method judges it.
            if (!answerString.isEmpty() && calculations.get(calculations.size() - 1).answer(Integer.parseInt(answerString))) {
                score += SCOREINC;
                showScoreChange(true);
            } else {
                showScoreChange(false);
                score += SCOREDEC;
            }
            scoreView.setText(scoreString + ": " + score);
            answerString = "";
            // Each submission, right or wrong, moves on to a new question.
            newCalculation();
        }
    }

    /**
     * Flashes +50 in green or -15 in red next to the score, then the fade animation's end clears
     * the text.
     */
    public void showScoreChange(boolean rightAnswer){
        final TextView scoreChangeView = ((TextView) getView().findViewById(R.id.scoreChange));
        if(rightAnswer) {
            scoreChangeView.setTextColor(Color.parseColor("#52f758"));
            scoreChangeView.setText("+" + SCOREINC);
        }else{
            scoreChangeView.setTextColor(Color.parseColor("#FF0000"));
            scoreChangeView.setText("" + SCOREDEC);
        }
        scoreChangeView.setTypeface(((MainActivity)getActivity()).getFont());

        Animation scoreAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade);
        scoreAnimation.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scoreChangeView.setText("");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        scoreChangeView.startAnimation(scoreAnimation);
    }

    /**
     * Shows the question text followed by the digits typed so far, e.g. 42 / 6 = and 7.
     */
    private void setCalculationView(){
        calculationView.setText(calculationString + answerString);
    }

    /**
     * Applies the activity's font to the calculation, score and timer labels, and the font in bold
     * to each button; views are looked up through the activity.
     */
    private void setFontsGameWindow(){
        TextView tv1 = (TextView) getActivity().findViewById(R.id.calculation);
        tv1.setTypeface(((MainActivity)getActivity()).getFont());
        TextView tv2 = (TextView) getActivity().findViewById(R.id.score);
        tv2.setTypeface(((MainActivity)getActivity()).getFont());
        TextView tv3 = (TextView) getActivity().findViewById(R.id.timer);
        tv3.setTypeface(((MainActivity)getActivity()).getFont());
        TextView tv4 = (TextView) getActivity().findViewById(R.id.button);
        tv4.setTypeface(((MainActivity)getActivity()).getFont());
        tv4.setTypeface(tv4.getTypeface(), Typeface.BOLD);
        TextView tv5 = (TextView) getActivity().findViewById(R.id.button2);
        tv5.setTypeface(((MainActivity) getActivity()).getFont());
        tv5.setTypeface(tv5.getTypeface(), Typeface.BOLD);
        TextView tv6 = (TextView) getActivity().findViewById(R.id.button3);
        tv6.setTypeface(((MainActivity) getActivity()).getFont());
        tv6.setTypeface(tv6.getTypeface(), Typeface.BOLD);
        TextView tv7 = (TextView) getActivity().findViewById(R.id.button4);
        tv7.setTypeface(((MainActivity) getActivity()).getFont());
        tv7.setTypeface(tv7.getTypeface(), Typeface.BOLD);
        TextView tv8 = (TextView) getActivity().findViewById(R.id.button5);
        tv8.setTypeface(((MainActivity) getActivity()).getFont());
        tv8.setTypeface(tv8.getTypeface(), Typeface.BOLD);
        TextView tv9 = (TextView) getActivity().findViewById(R.id.button6);
        tv9.setTypeface(((MainActivity) getActivity()).getFont());
        tv9.setTypeface(tv9.getTypeface(), Typeface.BOLD);
        TextView tv10 = (TextView) getActivity().findViewById(R.id.button7);
        tv10.setTypeface(((MainActivity) getActivity()).getFont());
        tv10.setTypeface(tv10.getTypeface(), Typeface.BOLD);
        TextView tv11 = (TextView) getActivity().findViewById(R.id.button8);
        tv11.setTypeface(((MainActivity) getActivity()).getFont());
        tv11.setTypeface(tv11.getTypeface(), Typeface.BOLD);
        TextView tv12 = (TextView) getActivity().findViewById(R.id.button9);
        tv12.setTypeface(((MainActivity) getActivity()).getFont());
        tv12.setTypeface(tv12.getTypeface(), Typeface.BOLD);
        TextView tv13 = (TextView) getActivity().findViewById(R.id.button0);
        tv13.setTypeface(((MainActivity) getActivity()).getFont());
        tv13.setTypeface(tv13.getTypeface(), Typeface.BOLD);
        TextView tv14 = (TextView) getActivity().findViewById(R.id.button10);
        tv14.setTypeface(((MainActivity) getActivity()).getFont());
        tv14.setTypeface(tv14.getTypeface(), Typeface.BOLD);
    }
}
