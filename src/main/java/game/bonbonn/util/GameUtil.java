package game.bonbonn.util;

public class GameUtil {

	 // Moves each block one step right into an empty (-1) cell
	 public static  void packageBlock(int rows, int col, int[][]blocks){
		 for(int i=0; i<rows; i++){
			 // Scanning left to right, a block just moved to j+1 is tested again there, so one
			 // call slides it across every empty cell to its right.
			 for(int j=0; j< col-1; j++){
				 if(blocks[i][j]>-1 && blocks[i][j+1]==-1){
					 blocks[i][j+1] = blocks[i][j];
					 blocks[i][j] = -1;
				 }
			 }
		 }
	 }
	 
	 
	 // Shifts all columns left by one and puts the new pair in the last column
	 public static  void addBlock(int first, int second, int rows, int col, int[][]blocks){
		 for(int i=0; i<rows; i++){
			 for(int j=1; j< col; j++){
				 blocks[i][j-1] = blocks[i][j];

			 }
		 }
		 // Only rows 0 and 1 receive the pair, so blocks needs at least two rows; the old column 0
		 // is dropped.
		 blocks[0][col-1] =  first;
		 blocks[1][col-1] =  second;
	 }
	 
	 // Returns {row, col} of the first filled cell from the left, or {-1, -1}
	 public static  int[] getLast(int rows,int col,int[][]blocks ){

		 int[] ret = new int[2];
			for(int m=0; m<col; m++){
				// Row 1 is checked before row 0, and the rows argument is never used.
				for(int n=1; n>=0; n--){
					if(blocks[n][m]>-1){

						ret[0] = n;
						ret[1] = m;
						return ret;
					}
				}
			}
			
				ret[0] = -1;
				ret[1] = -1;
			return ret;
	 
	 }
	 
	 // Returns {row, col} of the first empty cell from the right, or {-1, -1}
	 public static  int[] setLatest(int rows,int col,int[][]blocks ){

		 int[] ret = new int[2];
			for(int m=col-1; m>-1; m--){
				for(int n=0; n< rows; n++){
					if(blocks[n][m]==-1){

						ret[0] = n;
						ret[1] = m;
						return ret;
					}
				}
			}
			
				ret[0] = -1;
				ret[1] = -1;
			return ret;
	 
	 }
	 
	 
	 public static void setMatch(int rows,int col,int block,  int last, int block_pos_x, int block_pos_y, int [][]blocks, int[][] matching){
		
		 // Resetting first leaves every slot not written below at -1.
		 clearMatch(matching);
		 
		 if(block_pos_x==0){ 

			 	if(blocks[1][block_pos_y]>-1 ){

			 		if(block_pos_y < col-1 ){
			 			matching[0][0] = blocks[0][block_pos_y+1];
			 		}
			 		matching[0][1] = blocks[1][block_pos_y];

			 	}else if(blocks[1][block_pos_y]==-1 && block_pos_y < col-1){
			 	matching[2][0] =  blocks[0][block_pos_y+1];
			 	matching[2][1] = blocks[1][block_pos_y+1];

			 		}
			 	}else if(block_pos_x==1 && blocks[0][block_pos_y]>-1 ){

			 	if(block_pos_y < col-1 ){
			 	 matching[1][1] = blocks[1][block_pos_y+1];
			 	}
			 	matching[1][0] = blocks[0][block_pos_y];

				 }
		 matching[3][0] = blocks[0][last];
		 matching[3][1] = blocks[1][last];

	 }
	 
	 
	 public static void clearMatch(int[][] matching){
			for(int i=0; i<4; i++){
				for(int j=0; j<2; j++){
					matching[i][j] = -1;
				}
			}
			
	 }
}
