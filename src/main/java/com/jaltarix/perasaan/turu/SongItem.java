/*
 * String fields for one track; duration is read as milliseconds and size as bytes.
 */
package com.jaltarix.perasaan.turu;

public class SongItem{
	

	 public String duration,original_content_size,
		artwork_url,stream_url,title;

}
