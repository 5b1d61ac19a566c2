package game.bonbonn;

public class Computer extends BonGameRule {
    ////////////////////////////////////
    // Computer
    ////////////////////////////////////
    
    private static final int MAX_IMAGE_NUM = 10;
    public static int playerchar = -1;
    public int ai_counter= 0;
    public int system_counter = 0;
    //adjust this to adjust the ai speed
    public int selector_interval = 10;
    public int system_interval = 50;
    
    public int level_ = 1;    

    public Computer(int playerChar){
	playerchar = playerChar;

    }

    /**
     * Once every selector_interval+1 calls, cycles the selection through 0..9 and tries to clear
     * that block.
     */
    public void updateScreen()
    {
	//ai chooses its block every selector_interval frames
	if(ai_counter == selector_interval){
	    selectionBlock++;
	    if(selectionBlock >= MAX_IMAGE_NUM)
		{
		    selectionBlock = 0;
		}
	    ai_counter =0;
	    currentBlock = selectionBlock;
	    setCurrentBlock(currentBlock);
	    //erase blocks by selector and current
	    if(bingo(currentBlock))
		{
		    packageBlock();
		}
	}
	else
	    {
		++ai_counter;
	    }
    }

    /**
     * Starting from level 1 and 50: level 2 gives 30, level 3 gives 0, after which system_interval
     * goes negative. selector_interval drops by 1 on even levels.
     */
    public void levelup()
    {
	++level_;
	system_interval-=level_*10;
	if(level_ % 2 ==0)
	    {
		--selector_interval;
	    }
    }
}
