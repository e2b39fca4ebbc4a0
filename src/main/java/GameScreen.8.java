import com.nokia.mid.ui.FullCanvas;

import java.io.OutputStream;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GameScreen extends FullCanvas implements Runnable{

	/** misc strings */
	private static final String ID__C			= "scratchpad:///0";
	
	private int state							= 0; 

	private String							ui_sText					= null;
	private String							ui_msgText					= null;
	private int								animCycle					= 0;

	static GameMIDlet getMidlet(GameScreen gameScreen) {
		return gameScreen.midlet;
	}
		
	private GameMIDlet midlet;
	
	private SaveStore	store			= new SaveStore();
	private AboutHelpScreen	ah			= new AboutHelpScreen(240, 290);
		
	private static OutputStream			os			= null;
	
	private Graphics			cv;
	private static Image[]				bg			= new Image[2];
	
	private static Graphics[] gfx				= new Graphics[2];
	
	private static int			index		= 0;
	
	private static Player		play		= null;
	private static long startTime = 0; 
	
	private static int[][]		data		= null;
	private static int[]		evtThread	= null;
	
	private static int offsetX = 0;
	private static int offsetY = 0; 
	
	private static Random rand1  = new Random(System.currentTimeMillis());
		
	public static boolean[]	flags	= new boolean[0x001c];
	private static final int INT_COUNT		= 0x01f5;
	private static int[]		iData   = new int[ INT_COUNT ];
	
	private static int moveH, moveV;

	/** Clamps a row index to 0..27 */
	private static int clampIndex( int index )
	{
		if( index < 0 )
			index = 0;
		if( 0x001b < index )
			index = 0x001b;
		return index;
	}

	 static final int X_ADD = 5; 
	 static final int Y_ADD = 5; 
	
	private boolean isHit( int itemX, int itemY, int col, int row  )
	{
		// The row offset is clamped to 0..27 before comparing.
		iData[ 0x00c8 ] = clampIndex( iData[ 0x0056 ] + ( row*Y_ADD ) );
		// odd rows are shifted sideways
		iData[ 0x00c7 ] = ( iData[ 0x0054 ]  + 
				addMagnitude(  addMagnitude( col*X_ADD,10 ), 
						      -Math.abs( row %2 << 0x0001 ) ) ); 
			
		return itemX - iData[ 0x00c7 ] == 0 && itemY - iData[ 0x00c8 ] == 0;
	}


	/** Clamps x into the visible range iData[74] .. iData[76]-1 */
	private static int clampX( int aX ) {
		if( aX < iData[ 0x004a ] )
			aX = iData[ 0x004a ];
		if( ( iData[ 0x004c ] - 1 ) < aX )
			aX = iData[ 0x004c ] - 1;
		return aX;
	}
	
	private static void spawnEnemy(int eType, int x, int height, int extra, int speedX, int lift, int chance, boolean timed) {
		
		int i;
		// There are 10 slots of 10 ints from iData[99], and field 0 is the active flag. With no
		// free slot the spawn is dropped.
		for( i = 0; i < 0x000a && iData[ i*10+0x0063 ] != 0x0000; i++ ) {
			// find free slot
		}
		if( i < 0x000a ) {
			// slot found
			iData[ i*10+0x0063 ] = 0x0001;
			iData[ i*10+0x0064 ] = eType;
			iData[ i*10+0x0065 ] = 0x0000;
			iData[ i*10+0x0066 ] = 0x0000;
			iData[ i*10+0x0067 ] = x;
			iData[ i*10+0x0068 ] = height;
			iData[ i*10+0x0069 ] = extra;
			iData[ i*10+0x006a ] = speedX;
			iData[ i*10+0x006b ] = lift;
			iData[ i*10+0x006c ] = 0x0000;
			if( data[ iData[ i*10+0x0064 ] ][ 0x0003 ] == 0x0000 ) {
				iData[ i*10+0x006c ] = chance << 1;
			}
			// with the given percent chance the item disappears after a while
			if( timed && Math.abs( rand1.nextInt() % 100 ) < chance ) {
				iData[ i*10+0x0065 ] = 0x0001;
			}
			// iData[59] counts live type-6 items, and each place that frees such a slot decrements
			// it.
			if( iData[ i*10+0x0064 ] == 0x0006 )
				iData[ 0x003b ]++;			
		}
	} // End spawnEnemy
	
	private void updateEntities( ) {	
		for (int i = 0; i < 0x000a; i++) {
			if( iData[ i*10+0x0063 ] > 0x0000 ) {
				// flying item
				if( iData[ i*10+0x0068 ] > 0x0000 ) {
					iData[ i*10+0x0067 ] = iData[ i*10+0x0067 ] + iData[ i*10+0x006a ];
					// Lift drops by one each tick. Height is floored at 0, and the item then
					// counts as landed on the next tick.
					iData[ i*10+0x0068 ] = iData[ i*10+0x0068 ] + signedSquareScaled( iData[ i*10+0x006b ] );
					if( iData[ i*10+0x0068 ] <= 0x0000 )
						iData[ i*10+0x0068 ] = 0x0000;
					iData[ i*10+0x006b ]--;
				} else {
					// landed item
					if( iData[ i*10+0x0065 ] == 0x0001) {
						// timed item expires after 15 ticks
						if( 0x000f < iData[ i*10+0x0066 ] ) {
							iData[ i*10+0x0063 ] = 0x0000;
							if( iData[ i*10+0x0064 ] == 0x0006 )
								iData[ 0x003b ]--;
						}
						iData[ i*10+0x0066 ]++;
					}
					// left the screen on the left side
					if( -1 ==  checkIntersect( iData[ i*10+0x0067 ], 0x0014 ) )
						{
						iData[ i*10+0x0063 ] = 0x0000;
						if( iData[ i*10+0x0064 ] == 0x0006 )
							iData[ 0x003b ]--;
						}
				}
			}
		} // next i
	}	
	
	private static int checkIntersect( int baseX, int xSize ) {
		int shift = 0;
		// There is a margin of 20 on both sides. -1 means baseX+20 is left of iData[74], +1 means
		// baseX-20 is right of iData[76].
		if( ( baseX + 0x0014 ) < iData[ 0x004a] )
			shift = -1;
		if( iData[ 0x004c ] < ( baseX - 0x0014 ) )
			shift = +1;
		return shift;
	}  // End checkIntersect
	
	private static boolean inRange( int start, int length, int value ) {
		// Both ends are inclusive, so length+1 values match.
		return start <= value && value <= start + length;
	}
	
	/** Runs the due entries of the level event script */
	private void processEvents( ) {
		// Nothing to do once iData[46] has reached the event count in iData[49].
		if( iData[ 0x002e ] == iData[ 0x0031 ] )
			return;
		boolean running = true;
		while( running ) {
			// Each event takes 9 ints: due time, trigger, trigger value, action, then five
			// arguments.
			int ev = iData[ 0x002e ] * 9;
			if( evtThread[ ev ] > iData[ 0x002f ] ) {
				// not due yet; the event timer only runs while playing
				if( index == 11 )
					iData[ 0x002f ]++;
				return;
			}
			// trigger condition
			switch( evtThread[ ev+1 ] ) {
				case 0:
					if( index != 10 )
						running = false;
					break;
				case 1:
					// Fires only while playing (index 11) and once iData[58] is at most the event
					// value.
					if( !( index == 11 && evtThread[ ev+2 ] >= iData[ 0x003a ] ) )
						running = false;
					break;
				case 2:
					if( evtThread[ ev+4 ] >= 30 && evtThread[ ev+4 ] <= 35 ) {
						System.out.println( "Boss xLimit = " + evtThread[ ev+2 ] + "iData[84] = " + iData[ 0x0054 ] );
					}
					// Fires only while playing and once iData[84] has reached the event value.
					if( !( index == 11 && iData[ 0x0054 ] >= evtThread[ ev+2 ] ) )
						running = false;
					break;
				default:
					break;
			}
			if( !running )
				return;
			// action
			switch( evtThread[ ev+3 ] ) {
				case 0:
					spawnEnemy( evtThread[ ev+4 ], evtThread[ ev+6 ], evtThread[ ev+7 ], evtThread[ ev+8 ], 0, 0, 5, false );
					break;
				case 1:
					spawnGroup( evtThread[ ev+4 ], evtThread[ ev+5 ], evtThread[ ev+6 ], evtThread[ ev+7 ], evtThread[ ev+8 ], 0, 1 );
					break;
				case 2:
					spawnGroup( evtThread[ ev+4 ], evtThread[ ev+5 ], evtThread[ ev+6 ], evtThread[ ev+7 ], evtThread[ ev+8 ], 0, 0 );
					break;
				case 3:
					iData[ 0x004f ] = evtThread[ ev+6 ];
					break;
				case 9:
					moveH = 0;
					moveV = 0;
					iData[ 0x0000 ] = 0;
					index = 12;
					break;
				default:
					break;
			}
			iData[ 0x002e ]++;
			if( iData[ 0x002e ] == iData[ 0x0031 ] )
				running = false;
			// The timer restarts after each event, so due times count from the previous event.
			// Events due at 0 run in the same call.
			iData[ 0x002f ] = 0;
		}
	}
	
	/** Writes the saved settings and progress to the scratchpad */
	private void saveData( ) {
		int header = 0;
		try {
			os = store.openOutput( ID__C );
			if( !flags[ 2 ] )
				header += 64;
			if( !flags[ 3 ] )
				header += 32;
			if( !flags[ 4 ] )
				header += 16;
			if( flags[ 5 ] )
				header += 8;
			// Shift binds looser than minus, so iData[53]=5 gives (5-3)<<1 = 4. Values 3..6 stay
			// below the flag bit 8.
			int first = header + ( iData[ 0x0035 ] - 3 << 1 );
			os.write( (byte) first );
			// Ints are written big-endian, most significant byte first. This byte order is the
			// file format.
			os.write( (byte) ( iData[ 0x000a ] >>> 24 ) );
			os.write( (byte) ( iData[ 0x000a ] >> 16 ) );
			os.write( (byte) ( iData[ 0x000a ] >> 8 ) );
			os.write( (byte) iData[ 0x000a ] );
			if( flags[ 9 ] )
				os.write( 1 );
			else
				os.write( 0 );
			os.write( (byte) ( iData[ 0x000b ] >>> 24 ) );
			os.write( (byte) ( iData[ 0x000b ] >> 16 ) );
			os.write( (byte) ( iData[ 0x000b ] >> 8 ) );
			os.write( (byte) iData[ 0x000b ] );
			os.write( (byte) ( iData[ 0x000c ] >>> 24 ) );
			os.write( (byte) ( iData[ 0x000c ] >> 16 ) );
			os.write( (byte) ( iData[ 0x000c ] >> 8 ) );
			os.write( (byte) iData[ 0x000c ] );
			os.write( (byte) ( iData[ 0x000d ] >>> 24 ) );
			os.write( (byte) ( iData[ 0x000d ] >> 16 ) );
			os.write( (byte) ( iData[ 0x000d ] >> 8 ) );
			os.write( (byte) iData[ 0x000d ] );
			os.write( (byte) iData[ 0x000e ] );
			os.write( (byte) ( iData[ 0x000f ] >> 8 ) );
			os.write( (byte) iData[ 0x000f ] );
			os.write( (byte) iData[ 0x0010 ] );
			os.write( (byte) iData[ 0x0011 ] );
			os.write( (byte) iData[ 0x0008 ] );
			// Stored minus one, so a value of 1 writes 0.
			os.write( (byte) ( iData[ 0x0013 ] - 1 ) );
			os.write( (byte) iData[ 0x0005 ] );
		}
		catch (Exception e) {
		}
		finally {
			// Close errors are ignored so store.close always runs, also when openOutput threw
			// before os was set.
			try {
				os.close();
			}
			catch (Throwable e) {
			}
			os = null;
			store.close();
		}
	}
	
/** ------------------------------------------------------------------------------- */
	
	/** Load MIDI */
	private static Player loadMIDI(String file) 
	{
		Player p = null;
		try {
			// A relative name resolves against the package of String, so file names need a leading
			// slash. State 100 is UNREALIZED.
			if ((p = Manager.createPlayer(file.getClass().getResourceAsStream(file), "audio/midi")).getState() == 100) {
				p.realize();
			}
			// State 300 is PREFETCHED. On failure this returns null or a player that is not fully
			// prepared.
			if (p.getState() != 300) {
				p.prefetch();
			}
		}
		catch (Exception ex) {
		}
		return p;
	}
	
	/** Stop Playing Player */
	private static void stopMusic() 
	{
		if (play != null) {
			try {
				// Only a STARTED (400) player is stopped before deallocate and close. If one
				// throws, play keeps its old value.
				if (play.getState() == 400) {
					play.stop();
				}
				play.deallocate();
				play.close();
				play = null;
			}
			catch (Exception e) {
				return;
			}
		}
		return;
	}
	
	/**
	 * Unpacks entry n of a packed table. Each entry has a 6-byte header: a 3-byte offset
	 * and a 3-byte packed size; size 0 means the data is stored with a 3-byte length prefix.
	 */
	private static byte[] uncompress(final byte[] actual, final int n) {
		// Offset and size are big-endian 24-bit values, and entry n's header starts at byte n*6.
		int i = ((actual[n * 6] & 0xFF) << 16) + ((actual[n * 6 + 1] & 0xFF) << 8) + (actual[n * 6 + 2] & 0xFF);
		int n2 = ((actual[n * 6 + 3] & 0xFF) << 16) + ((actual[n * 6 + 4] & 0xFF) << 8) + (actual[n * 6 + 5] & 0xFF);
		if (n2 == 0) {
			// Stored entry: prefix bytes 00 01 00 give a 256-byte copy starting right after the
			// prefix.
			final byte[] array = new byte[((actual[i++] & 0xFF) << 16) + ((actual[i++] & 0xFF) << 8) + (actual[i++] & 0xFF)];
			for (int j = 0; j < array.length; ++j) {
				array[j] = actual[i++];
			}
			return array;
		}
		final byte[] packed = new byte[n2];
		for (int k = 0; k < packed.length; ++k) {
			packed[k] = actual[i++];
		}
		// The first 3 bytes of the packed data give the unpacked size.
		final byte[] output = new byte[((packed[0] & 0xFF) << 16) + ((packed[1] & 0xFF) << 8) + (packed[2] & 0xFF)];
		// bit width of the distance and length fields
		int fieldBits = ((packed[3] & 0xFF) >> 5 & 0x7) + 1;
		// Bits 0..23 hold the unpacked size and bits 24..26 the field width, so the bit stream
		// starts at bit 27. Bits are read most significant first.
		int bitPos = 27;
		int outPos = 0;
		while (outPos < output.length) {
			int value = 0;
			if (((packed[bitPos / 8] & 0xFF) >> 7 - bitPos++ % 8 & 0x1) == 0x1) {
				// back reference: copy length bytes from distance bytes back
				int length = 0;
				for (int k = 0; k < fieldBits; k++) {
					value = (value << 1) + ((packed[bitPos / 8] & 0xFF) >> 7 - bitPos++ % 8 & 0x1);
				}
				// Distance and length are both stored minus one, so with fieldBits 4 each ranges
				// over 1..16.
				value++;
				for (int k = 0; k < fieldBits; k++) {
					length = (length << 1) + ((packed[bitPos / 8] & 0xFF) >> 7 - bitPos++ % 8 & 0x1);
				}
				length++;
				for (int k = 0; k < length; k++) {
					// k % value repeats the last value bytes, so a length longer than the distance
					// copies a run: distance 1 and length 5 repeat one byte five times.
					output[outPos + k] = output[outPos - value + k % value];
				}
				outPos += length;
				continue;
			}
			// literal byte
			for (int k = 0; k < 8; k++) {
				value = (value << 1) + ((packed[bitPos / 8] & 0xFF) >> 7 - bitPos++ % 8 & 0x1);
			}
			output[outPos] = (byte) value;
			outPos++;
		}
		return output;
	}

	
	private void drawText(final String s, final int n, final int rgbColor) {
		if (s == null) {
			return;
		}
		this.cv.setColor(rgbColor);
		// Text is centred at x 120 plus offsetX.
		this.cv.drawString(s, 120 + GameScreen.offsetX, n, Graphics.HCENTER | Graphics.TOP);
	}
	
	private void drawWaitNotice() {
		// 16777215 is 0xFFFFFF, white.
		this.drawText("请稍待...", 140 + GameScreen.offsetY, 16777215);
	}
	
	private void drawLoadNotice() {
		this.drawText("数据读取中...", 140 + GameScreen.offsetY, 16777215);
	}

	
	private Image loadImage2(final String s) {
		Image image = null;
		int int1 = 0;
		int int2 = 0;
		if (s.startsWith("scratchpad:///0;pos=")) {
			final String substring = s.substring(s.indexOf("=") + 1);
			int1 = Integer.parseInt(substring.substring(0, substring.indexOf(",")));
			int2 = Integer.parseInt(substring.substring(substring.indexOf(",") + 1));
		}
		try {
			image = Image.createImage(this.store.memory, int1, int2 - int1);
		}
		catch (Exception ex) {
			System.out.println("err: getImage-> " + ex);
		}
		return image;
	}
}
