/*
 * Loads an image resource into m_Image, caches its size, and can read any resource into a byte
 * array.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

class Surface
{
	public Image m_Image = null;
	int width = 0;
	int height = 0;

	Surface(){}
	Surface(String sImg){Create(sImg);}

	/**
	 * Returns 0 on success and -1 when createImage throws IOException; on failure, m_Image and the
	 * size keep their earlier values.
	 */
	public int Create(String sImg)
	{
		try
		{
			m_Image = Image.createImage(sImg);
			width = m_Image.getWidth();
			height = m_Image.getHeight();
			
			return 0;
		}
		catch(IOException e)
		{
			return -1;
		}
	}
	public void Release()
	{
		// Drops the image reference and zeroes w() and h().
		m_Image = null;
		height=0;
		width=0;
	}

	public int w(){return width;}
	public int h(){return height;}
	
	/**
	 * 将指定的资源文件以二进制方式读取，并返回 byte[] 数组；读取出错时返回 null。
	 */
	public byte[] getByteData(String rcsName)
	{
		try
		{
			InputStream in = getClass().getResourceAsStream(rcsName);
			if (in == null)
				return null;
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			// Copies one byte at a time until read returns -1.
			int onebyte = in.read();
			while (onebyte >= 0)
			{
				bout.write(onebyte);
				onebyte = in.read();
			}
			in.close();
			in = null;
			return bout.toByteArray();
		}
		catch (IOException e)
		{
		}
		return null;
	}
	

}
