/*
 * Provides string, file and network helpers: hex conversion, regex extraction, an HTTP GET that
 * returns text, whole-file read and write, and a score store that writes an encoded integer
 * through the hex and file helpers and reads it back the same way.
 */
package com.ralbelia.org;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {
	private String hexChars = "0123456789ABCDEF";

	public String toHex(String data) {
		byte[] byteArray = data.getBytes();
		StringBuilder hex = new StringBuilder(2 * byteArray.length);
		for (int i = 0; i < byteArray.length; i++) {
			// Each byte becomes two uppercase digits, high nibble first: "5" (byte 0x35) gives
			// "35".
			hex.append(hexChars.charAt((byteArray[i] & 0xF0) >> 4));
			hex.append(hexChars.charAt((byteArray[i] & 0x0F) >> 0));
		}
		return hex.toString();
	}

	/**
	 * Returns "" when nothing matches; a group of 1 gives the first capture group, any other value
	 * gives the whole match.
	 */
	public String regexFind(String text, String regex, int group) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(text);
		String str = "";
		if (matcher.find()) {
			if (group == 1)
				str = matcher.group(1);
			else
				str = matcher.group(0);
		}
		return str;
	}

	public String[] regexFindAll(String text, String regex) {
		List<String> list = new ArrayList<String>();
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(text);
		// The regex needs at least one capture group; matches whose group 1 did not take part are
		// skipped.
		while (matcher.find()) {
			if (matcher.group(1) != null)
				list.add(matcher.group(1));
		}
		String[] strArray = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			strArray[i] = list.get(i);
		}
		return strArray;
	}

	public String fromHex(String data) {
		// Reverses toHex two characters at a time, so the input must have even length and use only
		// digits found in hexChars.
		ByteArrayOutputStream bs = new ByteArrayOutputStream(data.length() / 2);
		for (int i = 0; i < data.length(); i += 2)
			bs.write((hexChars.indexOf(data.charAt(i)) << 4)
					| hexChars.indexOf(data.charAt(i + 1)));
		return new String(bs.toByteArray());
	}

	public String httpGet(String urlString, String charset) {
		// Any IOException yields the text "error", which callers test for; the connect timeout is
		// 5 seconds.
		String result = "error";
		try {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			InputStream inStream = conn.getInputStream();
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			inStream.close();
			result = new String(outStream.toByteArray(), charset);
		} catch (IOException e) {
		}
		return result;
	}

	public String readFile(String filePath) throws IOException {
		File file = new File(filePath);
		FileInputStream inStream = new FileInputStream(file);
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] byteArray = outStream.toByteArray();
		inStream.close();
		outStream.close();
		String result = new String(byteArray);
		return result;
	}

	public void writeFile(String filePath, String data) throws IOException {
		// Splits at the last "/", so the path must contain one; the file is created if missing and
		// its content replaced.
		int dirIndex = filePath.lastIndexOf("/");
		int fileIndex = dirIndex + 1;
		String filePathDir = filePath.substring(0, dirIndex);
		String filePathName = filePath.substring(fileIndex);

		File file = new File(filePathDir, filePathName);
		file.createNewFile();
		FileOutputStream outStream = new FileOutputStream(file);

		outStream.write(data.getBytes());
		outStream.close();
	}

	// The score is stored hex-encoded as (score + 123) * 321
	public String readScore(String filePath) throws IOException {
		String hex = readFile(filePath);
		// Reverses writeScore: decode the hex to digits, divide by 321, subtract 123.
		String temp = Integer.valueOf(fromHex(hex)) / 321 - 123 + "";
		return temp;
	}

	public void writeScore(String filePath, String data) throws IOException {
		// For 10 this stores (10 + 123) * 321 = 42693 as the hex of the text "42693".
		String encScore = Integer.valueOf(data) + 123 + "";
		encScore = (Integer.valueOf(encScore) * 321 + "");
		writeFile(filePath, toHex(encScore));
	}

}
