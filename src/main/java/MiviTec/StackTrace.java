/*
 * Reads an XML results log line by line, picks out httpSample entries by their lb, rc and rm
 * attributes, and writes the failing ones to a CSV with a header row. The other two methods read
 * that CSV after its header and tally how many rows match each row. One builds an HTML error table
 * from the tallies, and the other writes a CSV with a count column. For each row, both counting
 * methods reopen and rescan the whole CSV. A LinkedHashSet drops repeated result rows while
 * keeping first-seen order.
 */
package MiviTec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StackTrace {
	public void createStackTraceCsv(String jtl_path,String StackTrace_Path){
		String line = null;
		BufferedReader br=null;
		BufferedWriter wr=null;
		Matcher m;
		Pattern p;
		try {
			wr = new BufferedWriter(new FileWriter(StackTrace_Path));
			wr.write("Request,Response_Code,Response_Message");
			wr.newLine();
			br = new BufferedReader(new FileReader(jtl_path));
			while ((line = br.readLine()) != null) {
				p = Pattern.compile("<httpSample.+lb=\"[0-9]+ (.+?)\" rc=\"(.+?)\" rm=\"(.+?)\"");
				m = p.matcher(line);
				if (m.find()) {
					try {
						// A non-numeric code throws and is always written below.
						if (Integer.parseInt(m.group(2)) >= 400) {
							wr.write(m.group(1).trim() + "," + m.group(2).trim() + "," + m.group(3).trim());
							wr.newLine();
						}
					} catch (NumberFormatException e) {
						wr.write(m.group(1).trim() + "," + m.group(2).trim() + "," + m.group(3).trim());
						wr.newLine();
					}
				} else {
					// This fallback keeps the whole label as the request name.
					p = Pattern.compile("<httpSample.+lb=\"(.+?)\" rc=\"(.+?)\" rm=\"(.+?)\"");
					m = p.matcher(line);
					if (m.find()) {
						try {
							if (Integer.parseInt(m.group(2)) >= 400) {
								wr.write(m.group(1).trim() + "," + m.group(2).trim() + "," + m.group(3).trim());
								wr.newLine();
							}
						} catch (NumberFormatException e) {
							wr.write(m.group(1).trim() + "," + m.group(2).trim() + "," + m.group(3).trim());
							wr.newLine();
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure is printed and stops processing; the finally block still closes both
			// streams.
			System.out.println(e);
		} finally {
			try { if (wr != null) wr.close(); if (br != null) br.close(); } catch (Exception e) {}
		}
	}
	
	public String addStackTrace(String StackTrace_Path){
		String line,StackTraceCode;
		BufferedReader br;
		String[] data;
		line=null;br=null;
		StackTraceCode="<br><h2>" +
				"<b><u>Error Count Table:</u></b>" +
				"</h2>"
				+"<table border=\"1px solid black\" cellspacing=\"0\" ><col width=\"250\"><tr class=\"aboveimage\"><th bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>Request<b></th><th bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>Response Code<b></th><th bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>Response Message<b></th><th bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>Error Count<b></th></tr>";
		try {
			Set<String> lines = new LinkedHashSet<String>();
			br=new BufferedReader(new FileReader(StackTrace_Path));
			// This skips the CSV header written by createStackTraceCsv.
			line=br.readLine();
			while ((line = br.readLine()) != null) {
				int count=0;
				String line1=null;BufferedReader br1=null;
				// The file is reread from the top for each outer row, so every row's count covers
				// the whole file, including rows not yet reached.
				br1=new BufferedReader(new FileReader(StackTrace_Path));
				br1.readLine();
				while((line1 = br1.readLine()) != null){
					if(line.equals(line1)){
						count+=1;
					}
				}
				br1.close();
				data=line.split(",");
				// Duplicate rows build identical HTML strings, so the set keeps one table row per
				// distinct error.
				lines.add("<tr>"
						+ "<td>" + data[0] + "</td>"
						+ "<td align=\"center\"><font color=\"Red\">"+ data[1] + "</font></td>"
						+ "<td>"+ data[2] + "</td>"
						+ "<td align=\"right\">" + count
						+ "</td>"
						+ "</tr>");
			}
			// Rows are appended only after the whole file is read, so an exception leaves a table
			// with just its header row.
			for(String unique : lines){
				StackTraceCode+=unique;
			}
			br.close();
		} catch (Exception e) {
		}
		StackTraceCode+="</table>";
		return StackTraceCode;
	}
	
	public void createStackTraceWithCount(String StackTrace_Path,String StackTraceWithCount_Path){
		String line,line1;BufferedReader br,br1;String[] data;
		BufferedWriter wr=null;
		line=null;br=null;
		try {
			Set<String> lines = new LinkedHashSet<String>();
			br=new BufferedReader(new FileReader(StackTrace_Path));
			line=br.readLine();
			wr = new BufferedWriter(new FileWriter(StackTraceWithCount_Path));
			wr.write("Request,Response_Code,Response_Message,Count");
			wr.newLine();
			while ((line = br.readLine()) != null) {
				double count=0;line1=null;br1=null;
				br1=new BufferedReader(new FileReader(StackTrace_Path));
				br1.readLine();
				String line_new;
				String[] col1 = line.split(",");
				try{
					// Text after '?' is cut from the request, so "/a?x=1,500,Err" and
					// "/a?x=2,500,Err" both become "/a,500,Err" and count together.
					line_new=col1[0].split("\\?")[0]+","+col1[1]+","+col1[2];}
				catch(Exception e){
					// A row with fewer than three fields is compared unchanged.
					line_new = line;}
				while((line1 = br1.readLine()) != null ) {
					String line1_new;
					String[] col2 = line1.split(",");
					try{
						line1_new=col2[0].split("\\?")[0]+","+col2[1]+","+col2[2];}
					catch(Exception e){
						line1_new = line1;}
					if(line_new.equals(line1_new)){
						count+=1;
					}
				}
				br1.close();
				data=line_new.split(",");
				// Count is a double, so two matches are written as "2.0".
				lines.add(data[0] + ","+ data[1]+ ","+ data[2]+ "," + count);
			}
			for(String unique : lines){
				wr.write(unique);
				wr.newLine();
			}
		} catch (Exception e) {
			System.out.print(e);
		} finally {
			try { if (wr != null) wr.close(); if (br != null) br.close(); } catch (Exception e) {}
		}
	}
}
