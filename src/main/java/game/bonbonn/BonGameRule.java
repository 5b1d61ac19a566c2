/*
 * Game state and rules for one board of two columns by ten rows of block ids, together with its
 * score and a five-entry ranking saved in a record store. addBlock shifts every block one row
 * toward row 0 and puts two different random ids in the last row. bingo clears every cell matching
 * a picked id when it is on top of either column, and checkCombo marks connected runs of equal
 * ids. updateScreen then runs packageBlock, which clears those marks and lets blocks slide back
 * toward the last row. A block reaching row 0 ends the game.
 */
package game.bonbonn;

import game.bonbonn.util.BlockGenerator;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public abstract class BonGameRule {

    ////////////////////////////////////
    // BonGameBoard
    ////////////////////////////////////
    public static int counter = 0;
    public static int prev_level = 1;
    
    private static final int MAX_IMAGE_NUM = 10;
    private final static String BACKGROUND = "bg";

    /**
     * Static, so all instances share the generator made by the most recent constructor call.
     */
    private static BlockGenerator blockmaker_ = null;
    private boolean pause_ = false;
    private boolean isCombo = false;    
    public boolean gameover_ = false;

    /**
     * The grid is indexed stage[column][row]; searchPath's 1-a and setLast's two loops both depend
     * on there being exactly two columns.
     */
    public final int cols = 2;
    public final int rows = 10;
    public final int space = 1;
    /**
     * -1 marks an empty cell; other values are generator ids, 9 being the special block.
     */
    public int[][] stage = new int[cols][rows];
    /**
     * comboMark flags cells to clear; comboVisited flags cells already searched in the current
     * checkCombo pass.
     */
    private int[][] comboMark = new int[cols][rows];
    private int[][] comboVisited = new int[cols][rows];
    /**
     * Per column, the smallest filled row index found by setLast; bingo looks at these cells.
     */
    public int[] topFilledY = new int[cols];
    /**
     * Per column, the largest row emptied by the last bingo (-1 if none) or cleanMarkedCombo (0 if
     * none); checkCombo searches only rows up to this one.
     */
    public int[] shadowLower = new int[cols];
    public int special = -1;
    public int atX;
    public int atY;
    public int latestX,latestY;
    public int lastX,lastY;    
    public int currentBlock;
    public int selectionBlock;
    public int count = 0;


    /////////////////////////////////////////
    // BonGameStatus
    /////////////////////////////////////////
    public int     state_ = 0;
    public int     scores_ = 0;
    public int     specialcount_ = 0;


    public BonGameRule(){
	blockmaker_ = new BlockGenerator(MAX_IMAGE_NUM);
	selectionBlock = 0;
	currentBlock = -1;
	atY = 1;
	atX = 0;
	lastX = -1;
	topFilledY[0] = rows-1;
	topFilledY[1] = rows-1;
	scores_=0;
	
	//stage reset
	for(int a=0;a<cols;a++)
	    {
		for(int b=0;b<rows;b++)
		    {
			stage[a][b] = -1;
		    }
	    }
	
	isCombo = false;
    }

    public void updateScreen()
    {	
	packageBlock();
	// Game over here needs atY to be 0 while the constructor sets atY to 1.
	if(stage[atX][atY] >=0 && atY == 0)
	    {
		gameover_ = true;
		storeRankingList(scores_,specialcount_);
	    }
    }

    public void printComboVisitedList()
    {
	System.out.println("comboVisited");
	for(int a=0;a < rows;a++)
	    {
		for(int b=0;b<cols;b++)
		    {
			System.out.print(comboVisited[b][a] + " |  ");
		    }
		System.out.print("\n");
	    }
    }

    public void printShadowList()
    {
	System.out.println("Shadow 0 " + shadowLower[0] + " 1 " + shadowLower[1]) ;	
    }

    public void printComboMarkList()
    {
	System.out.println("ComboMark");
	for(int a=0;a<rows;a++)
	    {
		for(int b=0;b<cols;b++)
		    {
			System.out.print(comboMark[b][a] + " |  ");
		    }
		System.out.print("\n");
	    }
    }

    public void setSelectBlock(int x)
    {
	selectionBlock = x;
    }

    public void setCurrentBlock(int x)
    {
	currentBlock = x;
    }

    public int getSelectBlock()
    {
	return selectionBlock;
    }

    public int getCurrentBlock()
    {
	return currentBlock;
    }
    
    public void setSpecial(int spc){
	special = spc;
    }

    public void addspecialEvent(){
	if(special == -1)
	    {
		special = 9;
	    }
    }
    
    public boolean checkSpecial(int block){
	boolean result = false;
	// Example: with special 9 and block 9 this returns true, resets special to -1, adds 10 points
	// and one special.
	if(special > -1 && special == block){
	    special=-1;
	    result = true;
	    scores_ += 10;
	    specialcount_++;
	}

	return result;
    }
  
    public boolean bingoSpecial(int block){
	return checkSpecial(block);
    }
  
    //erases everything that match the player's picked block
    public boolean bingo(int block)
    {
	int count = 0;

	// Runs only when the picked id sits in the topFilledY cell of either column; every cell with
	// that id in both columns is then cleared.
	if(stage[0][topFilledY[0]] == block || stage[1][topFilledY[1]] == block)
	    {
		for(int b = 0;b<cols;b++)
		    {
			shadowLower[b]=-1;
			for(int a=0;a<rows;a++)
			    {
				if(stage[b][a]==block)
				    {
					count++;
					stage[b][a]=-1;
					shadowLower[b]=a;
				    }
			    }
		    }
		// scoring
		if (count < 3) {
		    // Example: 2 cleared blocks give 20 points, 5 give (5-2)*50 = 150.
		    scores_ += count * 10;
		} else {
		    scores_ += (count-2) * 50;
		}
	    }

	boolean result = false;
	if(count > 0)
	    {
		result = true;
	    }

	return result;
    }


    public void setLast()
    {
	// Scans from the last row up and keeps the last filled row seen, so the result is the smallest
	// filled index from 1 up; row 0 is never checked and an empty column keeps its old value.
	for(int a = rows-1;a>0;--a)
	    {
		if(stage[0][a] > -1)
		    {
			topFilledY[0] = a; 
		    }		    
	    }
	for(int a = rows-1;a>0;--a)
	    {
		if(stage[1][a] > -1)
		    {
			topFilledY[1] = a; 
		    }		    
	    }
    }
    
    //random filler + push up
    public void addBlock()
    {
	int left = -1;
	int right = -1;
	//the special block (9) is never generated here
	left = blockmaker_.getNext();
	// Redraws until the id is not 9; right must also differ from left, so the two new cells always
	// hold different ids.
	while(left==9)
	    {
		left = blockmaker_.getNext();
	    }
	
	right = blockmaker_.getNext();
	while(right==left || right ==9)
	    {
		right = blockmaker_.getNext();
	    }

	//push up
	for(int a = 0;a<cols;a++)
	    {
		// Copies row b into row b-1, so row 0's old content is overwritten.
		for(int b = 1;b<rows;b++)
		    {
			stage[a][b-1] = stage[a][b];
		    }	       
	    }

	//add
	stage[0][rows-1] = left;
	stage[1][rows-1] = right;
	
	// Runs after the new row is written so topFilledY includes it.
	setLast();
	
	//gameover?
	if(stage[0][0] > -1 || stage[1][0] > -1)
	    {
		// After the shift, a block in row 0 of either column ends the game.
		gameover_ = true;
	    }

    }
    
    public int searchPath(int block,int a,int b)
    {
	int result = 0;
	// Walks depth first over cells holding block: to row b-1, to the other column at row b, and to
	// row b+1, visiting each cell once per pass. It returns how many neighbours it newly marked.
	// The start cell is marked only when that count is above zero, so a lone block stays unmarked.
	// Example: id 4 at (0,5) and (1,5), starting at (0,5), marks (1,5), finds nothing new there,
	// returns 1 and marks (0,5).
	comboVisited[a][b] = 1;
	
	//west
	if(b > 0 && stage[a][b-1] != -1 &&   comboVisited[a][b-1] == 0 && stage[a][b-1] ==  block)
	    {
		comboMark[a][b-1] = 1;
		++result;		
		result += searchPath(block,a,b-1);
	    }
	//north
	if(stage[1-a][b] !=-1 && comboVisited[1-a][b] == 0 && stage[1-a][b] ==  block)
	    {
		comboMark[1-a][b] = 1;
		++result;
		result += searchPath(block,1-a,b);		
	    }
	//south
	if(b != rows-1 && 
	   comboVisited[a][b +1] == 0 && stage[a][b+1] ==  block)
	    {
		comboMark[a][b+1] = 1;
		++result;
		result += searchPath(block,a,b+1);		
	    }
	// holes filling.
	if (result > 0) {
		comboMark[a][b] = 1;
	}

	return result;
    }

    //calculate all available markings
    public int countMarkedCombo()
    {
	int result = 0;
	for(int a=0;a<cols;a++)
	    {
		for(int b=0;b<rows;b++)
		    {
			if(comboMark[a][b] == 1) result++;
		    }
	    }

	if(result > 0)
	    {
		// Setting isCombo is what makes the next packageBlock clear these marks.
		isCombo = true;
	    }

	return result;
    }

    //erase marks and blocks
    public int cleanMarkedCombo()
    {
	// Clears every marked cell and its mark, setting shadowLower to the largest cleared row in
	// each column, or 0 if none.
	int result = 0;
	for(int a= 0;a<cols;a++)
	    {
		shadowLower[a] = 0;
		for(int b=0;b<rows;b++)
		    {
			if(comboMark[a][b] == 1)
			    {
				comboMark[a][b] = 0;
				stage[a][b] = -1;
				shadowLower[a] = b;
				++result;
			    }
		    }
	    }
		    
	if(result > 0)
	    {
		//scoring
		if (result >= 6) {
		    // Example: 6 cells give 400 and 8 give 800; a single cell adds nothing.
		    scores_ += (result - 4) * 200;
		} else if (result == 2) {
		    scores_ += 30;
		} else if (result == 3) {
		    scores_ += 80;
		} else if (result == 4) {
		    scores_ += 150;
		} else if (result == 5) {
		    scores_ += 250;
		}
	    }
	
	isCombo = false;
	return result;
    }
    
    //pathfinder 
    public int checkCombo()
    {
	// Both grids must be reset first, or marks and visits from the last pass would carry over.
	for(int a=0;a<cols;a++)
	    {
		for(int b=0;b<rows;b++)
		    {
			comboMark[a][b] = 0;
			comboVisited[a][b] = 0;
		    }
	    }

	for(int a=0;a<cols;a++)
	    {
		for(int b=rows-1;b>=0;--b)
		    {
			// Starts a search from each filled cell at or above shadowLower, working from the last
			// row toward row 0.
			if(b <= shadowLower[a] && 
			   stage[a][b] !=-1)
			    {
				//identify present block
				int cur = stage[a][b];
				searchPath(cur,a,b);
			    }
		    }
	    }
	
	return countMarkedCombo();
    }
    
    //package
    //clears marked combos, then pushes the blocks down if there is available space
    public void packageBlock()
    {
	if(isCombo)
	    {
		// Clearing first lets the drop below settle blocks into the cells just emptied.
		cleanMarkedCombo();
	    }
	for(int a=0;a<cols;a++)
	    {
		for(int b=0;b<rows-1;b++)
		    {
			if(stage[a][b] > -1 && stage[a][b+1]==-1)
			    {
				stage[a][b+1] = stage[a][b];
				stage[a][b] = -1;
				// Setting b to -1 restarts the column scan at 0 after each move, so a block keeps
				// sliding until the next cell is filled or it reaches the last row.
				b=-1;
			    }
		    }
	    }
    }

    public void clearStage(){
	for(int a=0;a<cols;a++)
	    {
		for(int b=0;b<rows;b++)
		    {
			stage[a][b] = -1;
		    }
	    }
	// Also drops any pending special, but leaves scores, shadowLower and topFilledY unchanged.
	special = -1;
    }

    public void setGameOver(boolean f)
    {
	gameover_ = f;
    }

    public boolean isGameOver()
    {
	return gameover_;
    }

    public boolean isSpecial()
    {
	boolean result = false;
	if(special > -1) {
	    result = true;
	}
	return result;
    }

    public int getScores()
    {
	return scores_;
    }

    public int getSpecialCount()
    {
	return specialcount_;
    }  

    public String[] getRankingList()
    {
	String[] list = new String[5];
	for(int i=0;i<5;i++)
	    {
		// Entry i holds the text stored under key i+1 without its "key:" prefix, or null if no
		// such record exists.
		list[i] = getFromStore(""+(i+1));
	    }
	return list;
    }

    /**
     * Ranks live under keys "1" to "5" as "key:score|special". A score takes the first free rank, or
     * deletes the first lower rank and those below it, writes the new entry there and re-adds the
     * old ones one rank lower.
     */
    public void storeRankingList(int score,int special)
    {
	String list[] = getRankingList();
	boolean saved =false;
	int j;
	for(j=0;j<5;j++)
	    {
		int curScore;
		String curRank = list[j];
		// A null entry means this rank is free, so the new score takes it.
		if(curRank == null){
		    saved = true;
		    break;
		}
		String[] ss = formatRank(curRank);
		if(ss != null){
		    try{
			curScore = Integer.parseInt(ss[0]);
			if(score > curScore)
			    {
				saved = true;
				break;
			    }
		    }catch(NumberFormatException nfe){
			System.out.println("get record fail");
		    }
		}else{
		    // When an entry has the wrong shape, the score is written under that rank and the scan
		    // goes on.
		    String str = score+"|"+special;
		    writeToStore(""+(j+1),str);
		}
	    }
	
	if(saved){
	    for(int i=j;i<5;i++){
		delToStore(""+(i+1));
	    }
	    //put d score here
	    String str = score+"|"+special;
	    writeToStore(""+(j+1),str);
	    for(int i=j;i<5;i++){
	        // Old entries move down one rank, stopping at rank 5 or at the first empty one, so the
	        // old fifth is lost. Example: ranks 500 and 300 with a new 400 give j=1, so 400 goes
	        // to rank 2 and 300 to rank 3.
	        if(i+2 > 5 || list[i] == null){
		    break;
		}		
		writeToStore(""+(i+2),list[i]);
	    }	    
	}
    }

    /**
     * Expects "score|special", with or without a "prefix:", and returns null for any other shape.
     */
    public String[] formatRank(String str)
    {
	String[] result = new String[2];
	// With no colon, index is -1 and substring(0) keeps the whole string; a leading colon returns
	// null.
	int index = str.indexOf(":");
        if (index != 0) { 
	    str = str.substring(index+1);
            index = str.indexOf("|"); 
	    // Needs at least one character before the bar, so "|3" yields null.
	    if (index > 0) {
		result[0] = str.substring(0,index);
		result[1] = str.substring(index+1);
		System.out.println("scores="+result[0]);
		System.out.println("special="+result[1]);
		return result;
	    } else { 
		return null;
	    } 
	}else{
	    return null;
	}
    }

    public String getFromStore(String key)
    {
	RecordStore rs = null;
	try{
	    // Opens without creating, so a missing store throws RecordStoreNotFoundException, which
	    // the catch turns into a null result.
	    rs = RecordStore.openRecordStore("BonGame",false);
	    if(rs == null){
		return null;
	    }	    

	    RecordEnumeration re = rs.enumerateRecords(null,null,false);
	    while(re.hasNextElement())
		{
		    byte[] data = re.nextRecord();
		    String str = new String(data);
		    // Matches the key followed by a colon, so key "1" does not pick up a record starting
		    // "10:".
		    if(str.startsWith(key+":"))
			{
			    return str.substring(key.length()+1);
			}
		}
	}catch(Exception ex){
	    System.out.println("Exception[writeToStore] :"+ex);
	}finally{
	    try
		{
		    if(rs != null)
			{
			    rs.closeRecordStore();
			}
		}catch(Exception e){
		    System.out.println("Exception[writeToStore] :"+e);
		}
	}
	
	return null;
    }

    public boolean writeToStore(String key,String value)
    {
	RecordStore rs = null;
	boolean result = false;
	try{
	    rs = RecordStore.openRecordStore("BonGame",true);
	    if(rs != null){
		String str = key+":"+value;
		// Always adds a new record, so the old record under a key must be deleted first or that
		// key will exist twice.
		rs.addRecord(str.getBytes(),0,str.length());
		result = true;
		System.out.println("writeToStore ["+key+","+value+"] success");
	    } else {
		System.out.println("writeToStore ["+key+","+value+"] fail to open db");
	    }

	}catch(Exception e){
	    System.out.println("writeToStore ["+key+","+value+"] fail");
	}finally{
	    try{
		if(rs != null)
		    {
			rs.closeRecordStore();
		    }
	    }catch(Exception ex){}
	}
	return result;
    }

    public boolean delToStore(String key)
    {
	RecordStore rs = null;
	boolean result = false;

	try{
	    rs = RecordStore.openRecordStore("BonGame",true);
	    if(rs != null){
		boolean found = false;
		int id = -1;
		// Deletes at most one record for each call; the result is true whenever the store opened,
		// whether or not the key was found.
		for(int i=0;i<rs.getNumRecords();i++)
		    {
			RecordEnumeration re = rs.enumerateRecords(null,null,false);
			while(re.hasNextElement())
			    {
				// read the id before advancing so it belongs to the record read
				id = re.nextRecordId();
				byte[] data = rs.getRecord(id);
				String str = new String(data);
				if(str.startsWith(key+":"))
				    {
					found = true;
					break;
				    }
			    }
		    }
		if(found)
		    {
			rs.deleteRecord(id);
		    }
		result = true;
	    }
	}catch(Exception e){
	}finally{
	    try{
		if(rs != null){
		    rs.closeRecordStore();
		}
	    }catch(Exception ex){}
	}
	return result;
    }

    
}
