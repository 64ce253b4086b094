/*
 * Decodes multi-byte integers from the bytes DataStream yields one call at a time, so each read
 * advances that shared stream.
 */
package unnamed;

public class DataReader 
{
		/**
		 * Combines four bytes with the first argument most significant; masking with 0xff stops
		 * negative bytes from sign-extending, so byte -1 contributes 255.
		 */
		public static final int packInt(byte b1, byte b2, byte b3, byte b4) 
		{
				int ret = 0;
	
				ret = ret | ((int) b1 & 0x0ff);
				ret = (ret << 8) | ((int) b2 & 0x0ff);
				ret = (ret << 8) | ((int) b3 & 0x0ff);
				ret = (ret << 8) | ((int) b4 & 0x0ff);
		
				return ret;
		}

		public static final short packShort(byte b1, byte b2) 
		{
				short ret = 0;

				ret = (short) (ret | ((int) b1 & 0x0ff));
				ret = (short) ((short) (ret << 8) | ((int) b2 & 0x0ff));
			
				return ret;
		}

		public byte readByte() 
		{
				return DataStream.nextByte();
		}

		// little-endian
		public int readInt() 
		{
				byte b1 = DataStream.nextByte();
				byte b2 = DataStream.nextByte();
				byte b3 = DataStream.nextByte();
				byte b4 = DataStream.nextByte();
		
				// Bytes arrive low first, so they are passed reversed: 01 02 03 04 yields
				// 0x04030201.
				return packInt(b4, b3, b2, b1);
		}

		// little-endian
		public short readShort() 
		{
		
				byte b1 = DataStream.nextByte();
				byte b2 = DataStream.nextByte();
		
				return packShort(b2, b1);
		}

}
