/*
 * Records one download: its id, URL, file name, progress value and the time the record was
 * created.
 */
package telderia.com.hzqx.bean;

import java.util.Date;

public class Files {

	private long downloadid;
	
	private String filename;
	
	private String url;
	
	private Date downtime;
	
	/**
	 * Stored as given; nothing here limits its range.
	 */
	private int progress;


	
	public Files(long downloadid, String url, String filename, int progress) {
		super();
		this.downloadid = downloadid;
		this.filename = filename;
		this.url = url;
		// Stamped with the current time at construction; setDowntime can replace it later.
		this.downtime = new Date();
		this.progress = progress;
		
	}
	public long getDownloadid() {
		return downloadid;
	}

	public void setDownloadid(long downloadid) {
		this.downloadid = downloadid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public Date getDowntime() {
		return downtime;
	}

	public void setDowntime(Date downtime) {
		this.downtime = downtime;
	}
	public int getProgress() {
		return progress;
	}

	
	public void setProgress(int progress) {
		this.progress = progress;
	}

	

	
}
