/*
 * Holds one newspaper entry: its download, web and image addresses, title and description, plus
 * download state. The shkarikuar flag and the file are set together once a download finishes and
 * its file is moved into the archive folder. The optional ProgressBar lets a running download
 * report into whatever view the entry is bound to.
 */
package com.velveren.gazetashqip.model;

import android.widget.ProgressBar;

import java.io.File;

public class GazetaData {
	
	private String download_url;
	private String web_url;
	private String foto_url;
	private String titulli;
	private String pershkrimi;
	private boolean shkarikuar = false;
	private boolean web;
	private File file = null;
	/**
	 * Null when no view is attached; the download code checks for null before each use.
	 */
	private ProgressBar progress = null;

	
	
	public String getDownload_url() {
		return download_url;
	}
	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}
	public String getWeb_url() {
		return web_url;
	}
	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}
	public String getFoto_url() {
		return foto_url;
	}
	public void setFoto_url(String foto_url) {
		this.foto_url = foto_url;
	}
	public String getTitulli() {
		return titulli;
	}
	public void setTitulli(String titulli) {
		this.titulli = titulli;
	}
	public String getPershkrimi() {
		return pershkrimi;
	}
	public void setPershkrimi(String pershkrimi) {
		this.pershkrimi = pershkrimi;
	}
	public boolean isShkarikuar() {
		return shkarikuar;
	}
	public void setShkarikuar(boolean shkarikuar) {
		this.shkarikuar = shkarikuar;
	}
	public File getFile() {
		return file;
	}
	public void setFile(File file) {
		this.file = file;
	}
	public boolean isWeb() {
		return web;
	}
	public void setWeb(boolean web) {
		this.web = web;
	}
	public ProgressBar getProgress() {
		return progress;
	}
	public void setProgress(ProgressBar progress) {
		this.progress = progress;
	}
	
	
	

}
