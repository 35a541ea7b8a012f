package jp.co.melvinor.android.gyakusaisetjpgoogleplay;
import android.media.MediaPlayer;

import com.system.CpAndroid;
import com.system.CpImage;
import com.system.CpStorage;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

public class Common implements MediaPlayer.OnCompletionListener
{
	static final int[] titleImageList;
	
	
	protected byte app_mode;
	
	protected byte[] gs_offset;
	protected int[] EpisodeNum_base;
	protected boolean[][] isEpisodeClear_base;
	protected boolean[][] isPartClear_base;
	protected String[][] strEpisodeName_base;
	protected String[] strEpisodeName2;
	protected byte[][] numPartInEpisode_base;
	protected byte[][] partIndexHead_base;
	protected short[][][] partId;

	protected byte[] partInfoData;
	protected short[][] partInfoData2;
	protected short[] PartInfoTbl;
	protected short[] PartInfoTbl2;
	
	protected int EpisodeNumMax;
	protected int playPartIndex;
	protected static int gs_no;
	protected static int gs_no_bak;

	protected static int gs_type;
	  
	protected int pit_cnt;

	protected byte create_gray;
	
	protected CpImage[][] commonImageDibP_base;
	protected CpImage[][] commonImageBmpP_base;
	protected String[][] commonImageData_base;
	protected byte[][] commonImageRefCount_base;
	protected CpImage[] commonImageDibP;
	protected CpImage[] commonImageBmpP;
	protected String[] commonImageData;
	
	protected byte[] commonImageRefCount;
	
	protected int createdImageNo;
	protected int createdImageType;
	
	protected CpImage menuBgOffScreen;

	protected boolean[] isEpisodeClear;
	protected boolean[] isPartClear;
	protected String[] strEpisodeName;
	protected byte[] numPartInEpisode;
	protected byte[] partIndexHead;
	protected int EpisodeNum;
	

	protected int partImageDataCnt;
	protected CpImage[] partImageDibP;
	protected CpImage[] partImageBmpP;
	protected byte[] partImageRefCount;
	protected String[] partImageData;


	
	protected void UpdatePartInfo()
	{
		if ( EpisodeNumMax == 0 )	return;		
		
		// Everything is cleared first so a set with no episodes is left null with a count of 0.
		numPartInEpisode = null;
		partIndexHead = null;
		isEpisodeClear = null;
		isPartClear = null;
		for ( int i=0; i<4; i++ )
		{
			numPartInEpisode_base[i] = null;
			partIndexHead_base[i] = null;
			partId[i] = null;
			isEpisodeClear_base[i] = null;
			isPartClear_base[i] = null;
			strEpisodeName_base[i] = null;
			partInfoData2[i] = null;
			EpisodeNum_base[i] = 0;
		}
		pit_cnt = 0;
		int pit_cnt2 = 0;
		
		byte all_ep_cnt = 0;
		
		// each episode record is 66 bytes: [0] high nibble = game set, [1] part count, then 4 bytes per part
		for ( int i=0; i<4; i++ )
		{
			// Counts the episodes of lower game sets. getPartInfo adds this to a set-local episode
			// index to find the record, so records must be stored grouped in ascending set order.
			gs_offset[i] = all_ep_cnt;
			
			for ( int j=0; j<EpisodeNumMax; j++ )
			{
				if ( (partInfoData[j*66]>>4) == i )	EpisodeNum_base[i]++;
			}
			if ( EpisodeNum_base[i] != 0 )
			{
				strEpisodeName_base[i] = new String[EpisodeNum_base[i]];
				for ( int j=0,local_cnt=0; j<EpisodeNumMax; j++ )
				{
					if ( (partInfoData[j*66]>>4) == i )
					{
						strEpisodeName_base[i][local_cnt] = strEpisodeName2[j];
						local_cnt++;
						all_ep_cnt++;
					}
				}
				
				isEpisodeClear_base[i] = new boolean[EpisodeNum_base[i]];
				
				numPartInEpisode_base[i] = new byte[EpisodeNum_base[i]];
				partIndexHead_base[i] = new byte[EpisodeNum_base[i]];
				partId[i] = new short[EpisodeNum_base[i]][];
				for ( int k=0; k<EpisodeNum_base[i]; k++ )
				{
					// Sixteen slots match the record size: 2 header bytes plus 16 parts of 4 bytes
					// makes 66.
					partId[i][k] = new short[16];
				}
				{
					int all_pt_cnt = 0;
					int all_pt_cnt_bak = all_pt_cnt;
					for ( int j=0,local_cnt=0; j<EpisodeNumMax; j++ )
					{
						if ( (partInfoData[j*66]>>4) == i )
						{
							numPartInEpisode_base[i][local_cnt] = partInfoData[j*66+1];
							for ( int k=0; k<numPartInEpisode_base[i][local_cnt]; k++ )
							{
								// Bytes 0-1 of a part entry form a big-endian id. Masking with
								// 0xFF stops sign extension, so bytes 0x11, 0x41 give 4417.
								partId[i][local_cnt][k] = (short)( ((partInfoData[j*66+2+k*4]&0xFF)*256) |
																	(partInfoData[j*66+2+k*4+1]&0xFF) );
								// PartInfoTbl and PartInfoTbl2 run across all sets in set order;
								// pit_cnt ends as the total part count.
								PartInfoTbl[pit_cnt++] = partId[i][local_cnt][k];
								all_pt_cnt++;
							}
							
							// Index of this episode's first part within the set; with part counts
							// 3 and 4 the heads are 0 and 3.
							partIndexHead_base[i][local_cnt] = (byte)all_pt_cnt_bak;
							all_pt_cnt_bak = all_pt_cnt;
								
							isEpisodeClear_base[i][local_cnt] = false;
							
							local_cnt++;
						}
					}
					partInfoData2[i] = new short[all_pt_cnt];
					
					isPartClear_base[i] = new boolean[all_pt_cnt];
					for ( int k=0; k<isPartClear_base[i].length; k++ ){isPartClear_base[i][k] = false;}

					for ( int k=0,local_cnt2=0; k<EpisodeNumMax; k++ )
					{
						if ( (partInfoData[k*66]>>4) == i )
						{
							for ( int l=0; l<partInfoData[k*66+1]; l++ )
							{
								// Bytes 2-3 of each part entry, read in the same order as the ids
								// so both tables line up by part index.
								partInfoData2[i][local_cnt2] = (short)( ((partInfoData[k*66+2+l*4+2]&0xFF)*256) |
																		(partInfoData[k*66+2+l*4+3]&0xFF) );
								PartInfoTbl2[pit_cnt2++] = partInfoData2[i][local_cnt2];
								local_cnt2++;
							}
						}
					}
				}
				
			}
		}
		
		strEpisodeName = null;
		
		// Set 0 becomes current after every rebuild.
		SetEpDataTbl( 0 );
	}
	
	protected void SetEpDataTbl( int no )
	{
		DBGPRINT3("SetEpDataTbl no=" + no);
		// no must be 0 to 3; the working arrays become aliases of that set's tables.
		isEpisodeClear = isEpisodeClear_base[no];
		isPartClear = isPartClear_base[no];
		numPartInEpisode = numPartInEpisode_base[no];
		partIndexHead = partIndexHead_base[no];
		EpisodeNum = EpisodeNum_base[no];
		strEpisodeName = strEpisodeName_base[no];
		gs_no = no;
		gs_no_bak = no;
		// Set 0 gives type 0; any other set gives type 2.
		gs_type = (byte)no;
		if ( gs_type != 0 )	 gs_type = 2;
		
	}
	

	protected boolean createTitleImage()
	{
		System.gc();


		for (int i=0; i < titleImageList.length; i++)
		{
			createImage( titleImageList[i] );
		}
		if ( menuBgOffScreen == null )
		{
			// Made once and kept across calls.
			menuBgOffScreen = CpImage.createImage(720, 720);
		}

		return true;
	}
	protected void initCreatedImageCheck()
	{
		createdImageNo= -1;
		createdImageType=-1;
	}
	
	/**
	 * Drops the slot loaded by the last createImage and clears the record; only that one slot is
	 * tracked.
	 */
	protected void createdImageCheck()
	{
		if(createdImageNo >= 0)
		{
			if(createdImageType == 0)
			{
				commonImageDibP[createdImageNo] = null;
				DBGPRINT("commonImageDibP[createdImageNo] set null");
				initCreatedImageCheck();
				System.gc();
			}
			else if(createdImageType == 1)
			{
				// The bmp slot is cleared only when it is the same object as the dib, leaving a
				// separately made bmp in place.
				if ( partImageBmpP[createdImageNo] == partImageDibP[createdImageNo] &&
					 partImageBmpP[createdImageNo] != null )
				{
					DBGPRINT("partImageBmpP[createdImageNo] set null");
					partImageBmpP[createdImageNo] = null;
				}
				partImageDibP[createdImageNo] = null;
				DBGPRINT("partImageDibP[createdImageNo] set null");
				initCreatedImageCheck();
				System.gc();
			}		
		}
	}

	protected CpImage createImage(int _id)
	{
		CpImage ret = null;
		int w = 0;
		int h = 0;
		
		initCreatedImageCheck();

		// ids at or past the common range are part images, except a few that stay in the common set
		if ((_id >= getCommonImageEnd())
			&& !((_id == 338 || _id == 339) && app_mode == 0)
			&& !((_id == 323 || _id == 324) && app_mode == 1))
		{
			// The part slot is relative to the common end, so id 40 in mode 0 is part slot 2.
			// Slots at or past partImageDataCnt return null and leave no pending record.
			int _n =_id - getCommonImageEnd();


			if(partImageDataCnt> _n)
			{
				if( partImageDibP[_n] == null )
				{
					byte[] ret_b = createImageFile( partImageData[_n], 0 );
					if (ret_b != null)
					{
						if ( create_gray != 0 ){IAN.gray_scale( ret_b, 0 );}
						// The first 16 bytes of the loaded file are not image data and are
						// skipped.
						partImageDibP[_n] = CpImage.createImage( ret_b, 16, ret_b.length - 16 );
						ret_b = null;
					}

					if ( w == 64 && h == 64 )
					{
						if ( partImageBmpP[_n] == null )	partImageBmpP[_n] = partImageDibP[_n];
					}
					else if ( getPartInfo( playPartIndex, 0 ) == 4417 )
					{
						partImageBmpP[_n] = partImageDibP[_n];
					}
					

					// The count is reset on load, so it reads 1 after this call.
					partImageRefCount[_n] = (byte)0;
				}
				else if ( partImageDibP[_n].m_bmp == null )
				{
					byte[] ret_b = createImageFile( partImageData[_n], 0 );
					if (ret_b != null)
					{
						if ( create_gray != 0 ){IAN.gray_scale( ret_b, 0 );}
						partImageDibP[_n] = CpImage.createImage( ret_b, 16, ret_b.length - 16 );
						ret_b = null;
					}

					if ( w == 64 && h == 64 )
					{
						if ( partImageBmpP[_n] == null )	partImageBmpP[_n] = partImageDibP[_n];
					}
					else if ( getPartInfo( playPartIndex, 0 ) == 4417 )
					{
						partImageBmpP[_n] = partImageDibP[_n];
					}
					
					partImageRefCount[_n] = (byte)0;
				}
				// Records this slot so createdImageCheck can drop it again.
				createdImageNo = _n;
				createdImageType = 1;
				ret = partImageDibP[_n];
				partImageRefCount[_n]++;
			}
		}
		else
		{
			// Rebound on every call so a change of app_mode takes effect.
			commonImageDibP = commonImageDibP_base[app_mode];
			commonImageBmpP = commonImageBmpP_base[app_mode];
			commonImageData = commonImageData_base[app_mode];
			commonImageRefCount = commonImageRefCount_base[app_mode];
			
			int _n =_id;
			
			if(_n > 300)
			{
				_n -=300;
			}

			if(commonImageDibP[_n] == null)
			{
				byte[] ret_b;
				if ( app_mode == 1 )	ret_b = createImageFile(commonImageData[_n], 3);
				else
				{
					// Mode 0 loads slots below 20 with kind 2 and the rest with kind 4; mode 1
					// always uses kind 3.
					if ( _n < 20 )	ret_b = createImageFile(commonImageData[_n], 2);
					else			ret_b = createImageFile(commonImageData[_n], 4);
				}
				if (ret_b != null)
				{
					if ( create_gray != 0 ){IAN.gray_scale( ret_b, 0 );}
					commonImageDibP[_n] = CpImage.createImage( ret_b, 16, ret_b.length - 16 );
					ret_b = null;
				}

				if ( w == 64 && h == 64 )
				{
					if ( commonImageBmpP[_n] == null )	commonImageBmpP[_n] = commonImageDibP[_n];
				}

				commonImageRefCount[_n] = (byte)0;
			}
			else if(commonImageDibP[_n].m_bmp == null)
			{
				byte[] ret_b;
				if ( app_mode == 1 )	ret_b = createImageFile(commonImageData[_n], 3);
				else
				{
					if ( _n < 20 )	ret_b = createImageFile(commonImageData[_n], 2);
					else			ret_b = createImageFile(commonImageData[_n], 4);
				}
				if (ret_b != null)
				{
					if ( create_gray != 0 ){IAN.gray_scale( ret_b, 0 );}
					commonImageDibP[_n] = CpImage.createImage( ret_b, 16, ret_b.length - 16 );
					ret_b = null;
				}
				
				if ( w == 64 && h == 64 )
				{
					if ( commonImageBmpP[_n] == null )	commonImageBmpP[_n] = commonImageDibP[_n];
				}

				commonImageRefCount[_n] = (byte)0;
			}
			
			createdImageNo = _n;
			createdImageType = 0;
			ret = commonImageDibP[_n];
			commonImageRefCount[_n]++;
		}
		return ret;
	}
		
	/**
	 * index counts parts across the current set. Type 0 gives the part id, 1 the low nibble of
	 * entry byte 2, and 2 the episode index. Returns -1 when there are no episodes, when index is
	 * past the last part, or when type is unknown.
	 */
	protected int getPartInfo( int index, int type )
	{
		int ret = -1;
		int pa = 0;

		if ( EpisodeNum == 0 )	return ret;

		int head = 0;

		for ( int i=0; i<EpisodeNum; i++ )
		{
			head += numPartInEpisode[i];
		}

		if ( head <= index )	return ret;

		head = 0;
		int ep = 0;

		for ( ep=0; ep<EpisodeNum; ep++ )
		{
			head += numPartInEpisode[ ep ];
			if ( head > index )
			{
				// With part counts 3 and 4, index 5 lands in episode 1 at part 2.
				pa = index - partIndexHead[ ep ];
				break;
			}
		}

		switch( type )
		{
			case 0:
				ep += gs_offset[gs_no];
				ret = ( ((partInfoData[ep*66+2+pa*4]&0xFF)*256) | (partInfoData[ep*66+2+pa*4+1]&0xFF) );
			break;
			case 1:
				ep += gs_offset[gs_no];
				ret = ( partInfoData[ep*66+2+pa*4+2] & 0xf );
			break;
			case 2:
				ret = ep;
			break;
		}
		return ret;
	}

	protected int getCommonImageEnd()
	{
		if ( app_mode == 0 )
		{
			return 38;
		}
		else
		{
			return 23;
		}
	}

	
	
	public InputStream inst;
	public DataInputStream spin;

	int readOffset;
	public boolean beginReadFromResource(String fname)
	{
		try
		{
			// Any open stream is closed first; readOffset is reset only for byte arrays.
			endRead();
			inst = new DataInputStream(new CpStorage(fname).openInputStreamSD());
			spin = new DataInputStream(inst);
		} catch (Exception ex) { return false; }
		
		return true;
	}
	
	public boolean beginReadFromResource(int id)
	{
		try
		{
			endRead();
			inst = new DataInputStream(CpAndroid.m_activity.getResources().openRawResource(id));
			spin = new DataInputStream(inst);
		} catch (Exception ex) { return false; }
		return true;
	}
	
	public boolean beginReadFromByteArray(byte[] dat)
	{
		try
		{
			endRead();
			inst = new ByteArrayInputStream(dat);
			spin = new DataInputStream(inst);
			readOffset = 0;
		} catch (Exception ex) { return false; }
		
		return true;
	}

	/**
	 * Read helpers return 0 on failure, so a zero value cannot be told from an error.
	 */
	public int readUnsignedByte()
	{
		int ret = 0;

		try
		{
			ret = (int)spin.readUnsignedByte();
			readOffset += 1;
		} catch (Exception ex) { return 0; }
		
		return ret;
	}

	public boolean read(byte[] dat)
	{
		try
		{
			int count = 0;
			// One read call may return fewer bytes, so it repeats until the buffer is full.
			while(count != dat.length && count != -1)
			{
				count += spin.read( dat, count, dat.length - count);
			}
			
			
			readOffset += dat.length;
		}
		catch(Exception ex)
		{
			return false;
		}
		
		return true;
	}

	public int getSize(String fname)
	{
		FileInputStream fis = null;
		int size = 0;
		try
		{
			endRead();
			fis = (FileInputStream)new CpStorage(fname).openInputStreamSD();
			// available() is taken as the file size, with 0 on any failure. The current read
			// stream is closed as well.
			size = fis.available();
			fis.close();
			fis = null;
		} catch (Exception ex) { }
		
		return size;
	}
	
	public void seek(int offset)
	{
		try
		{
			// readOffset advances by the requested count whatever skipBytes actually skips.
			spin.skipBytes(offset);
			readOffset += offset;
		}
		catch(Exception ex)
		{
		}
	}
	
	public int readByte()
	{
		int ret = 0;

		try
		{
			ret = spin.readByte();
			readOffset += 1;
		} catch (Exception ex) { return 0; }
		
		return ret;
	}

	public int readShort()
	{
		int ret = 0;

		try
		{
			ret = spin.readShort();
			readOffset += 2;
		}
		catch(Exception ex)
		{
		}
		
		return ret;
	}

	public int readInt()
	{
		int ret = 0;

		try
		{
			ret = spin.readInt();
			readOffset += 4;
		}
		catch(Exception ex)
		{
		}
		
		return ret;
	}
	
	public long readLong()
	{
		long ret = 0;
		
		try
		{
			ret = spin.readLong();
			readOffset += 8;
		}
		catch(Exception ex)
		{
		}
		
		return ret;
	}
	
	/**
	 * A big-endian 16-bit length, then that many Shift_JIS bytes. A length of 0 gives "" and a
	 * decoding failure gives null.
	 */
	protected String readString()
	{
		int len = readShort();

		String ret = null;

		if (len == 0)
		{
			ret = "";
		}
		else
		{
			byte[] bytes = new byte[len];
			read(bytes);

			try
			{
				ret = new String(bytes, "SJIS");
			}
			catch(Exception ex)
			{
			}
		}

		return ret;
	}

	public byte[][] readByteArray()
	{
		int x_size, y_size;

		// Counts are signed bytes, so up to 127 rows and 127 columns.
		y_size = readByte();
		byte result[][] = new byte[y_size][];

		for(int y=0; y<y_size; y++)
		{
			x_size = readByte();
			result[y] = new byte[x_size];
			for(int x=0; x<x_size; x++)
			{
				result[y][x] = (byte)readByte();
			}
		}

		return result;
	}

	/**
	 * Stops at the first failed read; earlier elements stay filled.
	 */
	public boolean readShortArray(short[] _array, int _length)
	{
		for(int i=0; i<_length; i++)
		{
			try
			{
				_array[i] = (short)spin.readShort();
				readOffset += 2;
			}
			catch(Exception ex)
			{
				return false;
			}
		}
		
		return true;
	}

	public short[] readShortArray1()
	{
		int x_size;

		x_size = readShort();
		short result[] = new short[x_size];

		for(int x=0; x<x_size; x++)
		{
			result[x] = (short)readShort();
		}

		return result;
	}

	public short[][] readShortArray2()
	{
		int x_size, y_size;

		y_size = readShort();
		short result[][] = new short[y_size][];

		for(int y=0; y<y_size; y++)
		{
			x_size = readShort();
			result[y] = new short[x_size];
			for(int x=0; x<x_size; x++)
			{
				result[y][x] = (short)readShort();
			}
		}

		return result;
	}

	public short[][][] readShortArray3()
	{
		int x_size, y_size, z_size;

		z_size = readShort();
		short result[][][] = new short[z_size][][];

		for(int z=0; z<z_size; z++)
		{
			y_size = readShort();
			result[z] = new short[y_size][];
			for(int y=0; y<y_size; y++)
			{
				x_size = readShort();
				result[z][y] = new short[x_size];
				for(int x=0; x<x_size; x++)
				{
					result[z][y][x] = (short)readShort();
				}
			}
		}

		return result;
	}

	protected final short[][] readShortTable()
	{
		final short[][] ret;

		// Column count comes before row count, then one type byte per column.
		final int colNum = readShort();
		final int rowNum = readShort();
		ret = new short[rowNum][colNum];
		{
			final int[] types = new int[colNum];

			for (int col=0; col<colNum; col++)
			{
				types[col] = readUnsignedByte();
			}

			for (int row=0; row<rowNum; row++)
			{
				for (int col=0; col<colNum; col++)
				{
					// Types are 2 for a signed byte, 3 and 5 for an unsigned byte, and 4 for a
					// short. Any other type returns null with the stream left mid-table.
					if (types[col] == 2)
					{
						ret[row][col] = (short)readByte();
					}
					else
					if (types[col] == 3)
					{
						ret[row][col] = (short)readUnsignedByte();
					}
					else
					if (types[col] == 4)
					{
						ret[row][col] = (short)readShort();
					}
					else
					if (types[col] == 5)
					{
						ret[row][col] = (short)readUnsignedByte();
					}
					else
					{
						return null;
					}
				}
			}
		}

		return ret;
	}

	public boolean readIntArray(int[] _array, int _length)
	{
		for(int i=0; i<_length; i++)
		{
			try
			{
				_array[i] = (int)spin.readInt();
				readOffset += 4;
			}
			catch(Exception ex)
			{
				return false;
			}
		}
		
		return true;
	}

	protected final String[] readStringArray()
	{
		// Layout is one ignored short, the count, one ignored byte, then the strings. A negative
		// count reads nothing more and gives an empty array.
		readShort();

		int arrayNum = readShort();

		String[] ret;

		if (arrayNum < 0)
		{
			ret = new String[0];
		}
		else
		{
			ret = new String[arrayNum];

			readUnsignedByte();

			for (int i=0; i<ret.length; i++)
			{
				ret[i] = readString();
			}
		}

		return ret;
	}

	/**
	 * A short count, that many int sizes, then each block of bytes in turn.
	 */
	public byte[][] readBinFixerData()
	{
		int[] sizes = readBinFixerSizes();

		byte[][] ret = new byte[sizes.length][];

		for (int i=0; i<sizes.length; i++)
		{
			ret[i] = new byte[sizes[i]];
			read(ret[i]);
		}

		return ret;
	}

	public int[] readBinFixerSizes()
	{
		int listNum = readShort();
		final int[] ret = new int[listNum];

		for (int i=0; i<listNum; i++)
		{
			ret[i] = readInt();
		}

		return ret;
	}
	
    public boolean endRead()
    {
    	try
    	{
	    	if ( inst != null )
	    	{
	    		inst.close();
	    	}
	    	if ( spin != null )
	    	{
	    		spin.close();
	    	}
    	}
    	catch(Exception e)
    	{
    		return false;
    	}
    	finally
    	{
    		// Both fields are nulled even if close fails.
    		spin = null;
    		inst = null;
    	}
		return true;
    }

}
