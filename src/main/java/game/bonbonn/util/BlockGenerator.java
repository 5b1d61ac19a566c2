package game.bonbonn.util;

public class BlockGenerator {

	private int totalImages=0;
	private int count;


	public BlockGenerator( int images){
		totalImages = images;
		count = 0;
	}

	// Picks an image index from the current time plus a rolling counter
	public int getNext(){
		int ret = 0;

		if(count==totalImages){
			count=0;
		}

		if(totalImages>0){
			ret = ((int)(System.currentTimeMillis()+(count++)))%totalImages;
		}
		
		// The int cast can wrap negative, so flipping the sign keeps results within
		// 0..totalImages-1.
		if(ret<0)
			ret *= -1;

		return  ret;
	}

}
