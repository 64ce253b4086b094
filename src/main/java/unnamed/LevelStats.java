/*
 * Plain holder of per-level fields with no behavior of its own; it extends Layer and adds public
 * counters and flags that other code reads and writes directly.
 */
package unnamed;

public class LevelStats extends Layer {
       public int 		levelScore;
       public int 		levelResult;
       public int 		levelBonus;
       public int    	levelStars;
	   public int   	levelLives;
	   public int    	levelKills;
	   public int    	levelDeaths;
	   public int    	levelCombo;
       public int    	levelMultiplier;
	   public int       levelGroup;	   
       public int    	levelRank;
       public int    	levelTime;
       public int    	levelIndex;

	   public boolean	levelCompleted; 
	   public boolean	levelUnlocked;
	   public boolean	levelSaved;
}
