/*
 * Keeps running totals of answers in the private "stats" preferences. Each save method adds its
 * argument to the stored count and commits at once, and each getter returns -1 for a count never
 * saved. The average score is derived from a stored score total and play count, and the list of
 * failed calculations is kept as one Gson JSON string. clearData removes every key, so all getters
 * fall back to -1 and the average starts over.
 */
package valdavia.game.calcfast;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class StatsSaver{
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;

	public StatsSaver(Activity activity){
		pref = activity.getSharedPreferences("stats", Activity.MODE_PRIVATE);
		editor = pref.edit();
	}
	
	public void saveCorrect(int corrects){
		// An absent key reads as -1, so the first save stores the argument as is: saving 5 then 3
		// leaves 8. The same pattern holds for every count below.
		if(getCorrect() != -1){
			corrects += getCorrect();
		}
		editor.putInt("correct", corrects);
		editor.commit();
	}
	
	public void saveTotalAnsweres(int number){
		if(getTotalAnsweres() != -1){
			number += getTotalAnsweres();
		}
		editor.putInt("totalAnsweres", number);
		editor.commit();
	}
	
	public int getCorrect(){
		return pref.getInt("correct", -1);
	}
	
	public int getTotalAnsweres(){
		return pref.getInt("totalAnsweres", -1);
	}
    
    public void saveCorrectMultiplication(int corrects){
		if(getCorrectMultiplication() != -1){
			corrects += getCorrectMultiplication();
		} 
		editor.putInt("correctMultiplication", corrects);
		editor.commit();
	}
	
	public void saveTotalAnsweresMultiplication(int number){
		if(getTotalAnsweresMultiplication() != -1){
			number += getTotalAnsweresMultiplication();
		}
		editor.putInt("totalAnsweresMultiplication", number);
		editor.commit();
	}
	
	public int getCorrectMultiplication(){
		return pref.getInt("correctMultiplication", -1);
	}
	
	public int getTotalAnsweresMultiplication(){
		return pref.getInt("totalAnsweresMultiplication", -1);
	}
	
	public void saveCorrectDivision(int corrects){
		if(getCorrectDivision() != -1){
			corrects += getCorrectDivision();
		} 
		editor.putInt("correctDivision", corrects);
		editor.commit();
	}
	
	public void saveTotalAnsweresDivision(int number){
		if(getTotalAnsweresDivision() != -1){
			number += getTotalAnsweresDivision();
		}
		editor.putInt("totalAnsweresDivision", number);
		editor.commit();
	}
	
	public int getCorrectDivision(){
		return pref.getInt("correctDivision", -1);
	}
	
	public int getTotalAnsweresDivision(){
		return pref.getInt("totalAnsweresDivision", -1);
	}
	
	public void saveCorrectPlus(int corrects){
		if(getCorrectPlus() != -1){
			corrects += getCorrectPlus();
		} 
		editor.putInt("correctPlus", corrects);
		editor.commit();
	}
	
	public void saveTotalAnsweresPlus(int number){
		if(getTotalAnsweresPlus() != -1){
			number += getTotalAnsweresPlus();
		}
		editor.putInt("totalAnsweresPlus", number);
		editor.commit();
	}
	
	public int getCorrectPlus(){
		return pref.getInt("correctPlus", -1);
	}
	
	public int getTotalAnsweresPlus(){
		return pref.getInt("totalAnsweresPlus", -1);
	}
	
	public void saveCorrectMinus(int corrects){
		if(getCorrectMinus() != -1){
			corrects += getCorrectMinus();
		} 
		editor.putInt("correctMinus", corrects);
		editor.commit();
	}
	
	public void saveTotalAnsweresMinus(int number){
		if(getTotalAnsweresMinus() != -1){
			number += getTotalAnsweresMinus();
		}
		editor.putInt("totalAnsweresMinus", number);
		editor.commit();
	}
	
	public int getCorrectMinus(){
		return pref.getInt("correctMinus", -1);
	}
	
	public int getTotalAnsweresMinus(){
		return pref.getInt("totalAnsweresMinus", -1);
	}
	
	public void saveAverageScore(int newScore){
		// The play count and score sum are kept so the average can be recomputed from them; scores
		// 10 and 15 give a sum of 25 over 2 plays.
		int timesPlayed = pref.getInt("totalTimesPlayed", 0);
		timesPlayed++;
		long totalScore = pref.getLong("totalScore", 0);
		totalScore += newScore;
		// Long division truncates, so 25 / 2 is stored as 12.
		long averange = totalScore / timesPlayed;
		editor.putInt("totalTimesPlayed", timesPlayed);
		editor.putLong("totalScore", totalScore);
		editor.putInt("averageScore", (int) averange);
		editor.commit();
	}
	
	public int getAverageScore(){
		return pref.getInt("averageScore", -1);
	}
	
	public ArrayList<CalculationFailed> getFails(){
		Gson gson = new Gson();
	    // With no saved list the string is null, for which Gson returns null, so an empty list is
	    // returned instead.
	    String json = pref.getString("fails", null);
	    // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
	    // CalculationFailed objects rather than maps.
	    Type type = new TypeToken<ArrayList<CalculationFailed>>(){}.getType();
	    ArrayList<CalculationFailed> f = gson.fromJson(json, type);
	    if(f == null){
	    	f = new ArrayList<>();
	    }
	    return f;
	}
	
	/**
	 * Replaces the whole stored list with the given one.
	 */
	public void saveFails(ArrayList<CalculationFailed> f){
		Gson gson = new Gson();
        String json = gson.toJson(f);
        editor.putString("fails", json);
        editor.commit();
	}

	public void clearData(){
		// Removes every key in this file, including the totals behind the average.
		editor.clear();
		editor.commit(); 
	}
	
}
