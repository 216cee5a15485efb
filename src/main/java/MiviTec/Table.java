/*
 * Builds an HTML report body in content.html from JMeter results. It reads AggregateReport.csv and
 * Failed_Transactions.csv, then writes an environment block and a headline table taken from the
 * aggregate file's last line. A full summary table, an SLA failed-transactions table, stack-trace
 * content and graph image links follow. Each CSV is read once to count its lines and again to walk
 * it, because the row loops use that count to stop one line before the final total line, which
 * gets its own highlighted row. Everything runs in main in a fixed order, with one writer open
 * throughout, so sections appear in the order they are written.
 */
package MiviTec;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Table {

/**
 * Expects six positional arguments and both CSV files under target/jmeter/results relative to the
 * working directory. Any IOException from reading or writing propagates out of main.
 */
public static void main(String[] args) throws IOException{
	
	// lines1 and lines2 hold each CSV's total line count, header and total line included. cc1 is
	// used twice: first to reach the last line, then to number summary rows.
	int lines1 = 0, cc1 =0,lines2 = 0, cc2 =0; 
	String arr1[], arr2[];
	// Locale.ROOT fixes the decimal separator as '.', so the text decF produces can be read back
	// by Float.parseFloat. A comma-separator default locale would make that parse throw.
	DecimalFormat decF=new DecimalFormat("0.00000", DecimalFormatSymbols.getInstance(Locale.ROOT));
	String result_folder_path = "target/jmeter/results";
	String jtl_path = "target/jmeter/bin/res.jtl";
	String StackTrace_Path = result_folder_path + "/StackTrace.csv";
	String StackTraceWithCount_Path = result_folder_path + "/StackTraceWithCount.csv";
	
	//Response Time is Taken from Aggregate File
	BufferedReader reader1 = new BufferedReader(new FileReader("target/jmeter/results/AggregateReport.csv"));
	while (reader1.readLine() != null) lines1++;
	reader1.close();
	
	//Entire SLA Failed Transactions File
	BufferedReader reader2 = new BufferedReader(new FileReader("target/jmeter/results/Failed_Transactions.csv"));
	while (reader2.readLine() != null) lines2++;
	reader2.close();
	
	//Summary Information
	BufferedReader br = new BufferedReader(new FileReader("target/jmeter/results/AggregateReport.csv"));
	// Skips lines1-1 lines so the next readLine returns the final totals line. With lines1 = 5,
	// the test passes for cc1 = 0..3 (four reads) and fails at 4, leaving cc1 at 5. An empty file
	// makes that readLine return null, and split then throws a NullPointerException.
	while((cc1++)<lines1-1)
		br.readLine();
	// Fields 4, 8 and 9 of the totals line feed the headline table. Field 4 is divided by 1000 to
	// show seconds, and 8 and 9 are shown as throughput and KB/sec.
	arr1 = br.readLine().split(",");
	br.close();
	// Reset because the post-increment left cc1 past lines1, and the summary loop counts from
	// zero.
	cc1 =0;
	
	//Environment and Tool Details:-
	Date date = new Date(); 
    // The date and time layout follows the JVM default locale, while the zone is forced to UTC so
    // the printed time matches the UTC label.
    DateFormat df = DateFormat.getDateTimeInstance();
    df.setTimeZone(TimeZone.getTimeZone("UTC"));
    String dd = df.format(date);
    
    
    // FileWriter without an append flag replaces any existing content.html.
    FileWriter fr = new FileWriter("content.html");

	// args is positional: 0 project, 1 branch, 2 node, 3 image URL prefix, 4 max Vusers, 5 tool;
	// fewer than six arguments throws here.
	fr.write("<font color=\"navy\"><u><b>Environment and Tool Details:-</b></u><br>" +
			"<ul><li> <b> Tool Used : </b>"+args[5]+"</li><li> <b> Project: </b>"+args[0]+"</li>" +
			"<li> <b> GitHub Branch: </b> "+args[1]+"</li>" +
			"<li> <b> Node Name : </b> "+args[2]+"</li>" +
			"</ul><u><b>Date:</b></u> "+dd+" UTC"+"<br><br><u><b>Load Test Result Details<b></u><br><br>"+
			"<style>td {border: solid 2px lightgrey;}</style>"+
			"<table><tr><td bgcolor=\"#FBEEE6\"><b>Maximum Running Vusers </b></td><td align=\"center\" bgcolor=\"#EAFAF1\">&nbsp;"+args[4]+"&nbsp;</td></tr>"+
			"<tr><td bgcolor=\"#FBEEE6\"><b>90% Average Response Time(second) </b></td><td align=\"right\" bgcolor=\"#EAFAF1\"> &nbsp;"+Float.parseFloat(arr1[4])/1000+"&nbsp;</td></tr>"+
			"<tr><td bgcolor=\"#FBEEE6\"><b>Total Throughput(User Requests) /Sec &nbsp;</b></td><td align=\"right\" bgcolor=\"#EAFAF1\"> &nbsp;"+Float.parseFloat(arr1[8])+"&nbsp;</td></tr>"+
			"<tr><td bgcolor=\"#FBEEE6\"><b>Total KB/sec </b></td><td align=\"right\" bgcolor=\"#EAFAF1\">&nbsp;"+
			Float.parseFloat(arr1[9])+"&nbsp;</td></tr></table><br>");
	
	// Fresh readers start again at the header line, which each table section skips with one
	// readLine before its loop.
	BufferedReader br1 = new BufferedReader(new FileReader("target/jmeter/results/AggregateReport.csv"));
	BufferedReader br2 = new BufferedReader(new FileReader("target/jmeter/results/Failed_Transactions.csv"));
	// str is the shared style block. str1 and str2 start as the two table headers and, after their
	// first write, are reused as per-row buffers.
	String str, str1, str2;
	
   //Creating HTML Styles
    str="<head><style>.responstable{margin: 1em 0;width: 90%;overflow: hidden;background: #fff;color: #024457;border-radius: 10px;border:solid #167f92;}" +
    		".responstable tr{border: 1px solid #d9e4e6;}.responstable tr:nth-child(odd) {background-color: #eaf3f3;}.responstable td {display: block;word-wrap: break-word;" +
    		"max-width: 7em;}.responstable td:first-child {display: table-cell;text-align: center;border-right: 1px solid #d9e4e6;}" +
    		".responstable td {border: 1px solid #024457;}.responstable td {display: table-cell;padding: 0em;}body {padding: 0 2em;font-family: Arial, sans-serif;" +
    		"color: #024457;background: #f2f2f2;}h1 {font-family: Verdana;font-weight: normal;color: #024457;}h1 span {color: #167f92;}</style></head>";
    //Creating Summary Report Table
   str1 = str+"<h2><span>"+ args[0] +"</span> - Summary Report</h2>" + 
    				"<table class=\"responstable\">" +
    				"<tr><td bgcolor=\"167f92\" rowspan=\"2\"><FONT COLOR=\"#ffffff\"><center><b>Label</b></center></FONT></td>" +
    				"<td bgcolor=\"167f92\" rowspan=\"2\"><FONT COLOR=\"#ffffff\"><b>#Samples</b></FONT></td>"+
    				"<td bgcolor=\"167f92\" colspan=\"5\"><FONT COLOR=\"#ffffff\"><b><center>Response Time(Second)</center></b></FONT></td>"+
    				"<td bgcolor=\"167f92\" rowspan=\"2\"><FONT COLOR=\"#ffffff\"><b>Error %</b></FONT></td>"+
    				"<td bgcolor=\"167f92\" rowspan=\"2\"><FONT COLOR=\"#ffffff\"><b>Throughput</b></FONT></td>"+
    				"<td bgcolor=\"167f92\" rowspan=\"2\"><FONT COLOR=\"#ffffff\"><b>Bandwidth</b></FONT></td>"+
    				"<td bgcolor=\"167f92\" rowspan=\"2\"><FONT COLOR=\"#ffffff\"><b>Standard Deviation</b></FONT></td></tr><tr>"+
    				"<td bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>Average</b></FONT></td>"+
    				"<td bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>Median</b></FONT></td>"+
    				"<td bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>90% Line</b></FONT></td>"+
    				"<td bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>Min</b></FONT></td>"+
    				"<td bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>Max</b></FONT></td></tr>";
   //Creating SLA Failed Transactions Table
   str2 = str+"<h2><span>"+ args[0] +"</span> - SLA Failed Transactions</h2>" +
    				"<table class=\"responstable\"><tr><td bgcolor=\"167f92\" rowspan=\"2\"><FONT COLOR=\"#ffffff\"><b>Label</b></FONT></td>"+
    				"<td bgcolor=\"167f92\" rowspan=\"2\"><FONT COLOR=\"#ffffff\"><b>#Samples</b></FONT></td>"+
    				"<td bgcolor=\"167f92\" colspan=\"5\"><FONT COLOR=\"#ffffff\"><b><center>Response Time(Second)</center></b></FONT></td></tr>"+
    				"<tr><td bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>Average</b></FONT></td>"+
    				"<td bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>Median</b></FONT></td>"+
    				"<td bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>90% Line</b></FONT></td>"+
    				"<td bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>Min</b></FONT></td>"+
    				"<td bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>Max</b></FONT></td></tr>";
    
	//Skipping Header
	br1.readLine();
	
	//Values: Summary Report
	while(cc1 < lines1-2)
	{
		// The loop runs lines1-2 times, covering every line except the header and the final totals
		// line; with lines1 = 5 that is three data rows. Fields are taken by position after a
		// plain comma split, so columns 0-10 must follow the header order.
		arr1 = br1.readLine().split(",");
		// Even rows (0, 2, ...) get the grey background and odd rows keep the default, giving
		// alternate shading.
		if(cc1%2==0)
			{
			str1 = str1+"<tr><td bgcolor=\"d9e4e6\">"+arr1[0]+"</td><td align=\"center\" bgcolor=\"d9e4e6\">"+arr1[1]+"</td>";
			// Columns 2-6 are divided by 1000 to fill the Response Time(Second) columns, so 1500
			// becomes 1.5.
			str1 = str1+"<td align=\"right\" bgcolor=\"d9e4e6\">"+(Float.parseFloat(arr1[2])/1000)+"</td>";
			str1 = str1+"<td align=\"right\" bgcolor=\"d9e4e6\">"+(Float.parseFloat(arr1[3])/1000)+"</td>";
			str1 = str1+"<td align=\"right\" bgcolor=\"d9e4e6\">"+(Float.parseFloat(arr1[4])/1000)+"</td>";
			str1 = str1+"<td align=\"right\" bgcolor=\"d9e4e6\">"+(Float.parseFloat(arr1[5])/1000)+"</td>";
			str1 = str1+"<td align=\"right\" bgcolor=\"d9e4e6\">"+(Float.parseFloat(arr1[6])/1000)+"</td>";
			// The error fraction times 100, rounded to five decimals by decF, then parsed back so
			// Float's text form drops trailing zeros. For example, 0.0125 becomes "1.25000" and
			// then 1.25.
			str1 = str1+"<td align=\"right\" bgcolor=\"d9e4e6\">"+Float.parseFloat(decF.format(Float.parseFloat(arr1[7])*100))+"</td>";					
			str1 = str1+"<td align=\"right\" bgcolor=\"d9e4e6\">"+Float.parseFloat(arr1[8])+"</td>";
			str1 = str1+"<td align=\"right\" bgcolor=\"d9e4e6\">"+Float.parseFloat(arr1[9])+"</td>";
			str1 = str1+"<td align=\"right\" bgcolor=\"d9e4e6\">"+Float.parseFloat(arr1[10])+"</td></tr>";

			}
		else
			{
			str1 = str1+"<tr><td>"+arr1[0]+"</td><td align=\"center\">"+arr1[1]+"</td>";
			str1 = str1+"<td align=\"right\">"+(Float.parseFloat(arr1[2])/1000)+"</td>";
			str1 = str1+"<td align=\"right\">"+(Float.parseFloat(arr1[3])/1000)+"</td>";
			str1 = str1+"<td align=\"right\">"+(Float.parseFloat(arr1[4])/1000)+"</td>";
			str1 = str1+"<td align=\"right\">"+(Float.parseFloat(arr1[5])/1000)+"</td>";
			str1 = str1+"<td align=\"right\">"+(Float.parseFloat(arr1[6])/1000)+"</td>";
			str1 = str1+"<td align=\"right\">"+Float.parseFloat(decF.format(Float.parseFloat(arr1[7])*100))+"</td>";					
			str1 = str1+"<td align=\"right\">"+Float.parseFloat(arr1[8])+"</td>";
			str1 = str1+"<td align=\"right\">"+Float.parseFloat(arr1[9])+"</td>";
			str1 = str1+"<td align=\"right\">"+Float.parseFloat(arr1[10])+"</td></tr>";
			}
		// On the first pass str1 still holds the style block and table header, so they go out
		// together with the first row.
		fr.write(str1);
		// Cleared so each later pass writes only its own row. With no data rows, the header stays
		// in str1 and is written with the totals row instead.
		str1 ="";
		cc1++;
	}
	
	//Last row of Summary Report
	arr1 = br1.readLine().split(",");
	// The totals row fills only Label, #Samples and Average, in the header colour. The other eight
	// cells are empty, so the row still spans the eleven header columns.
	str1 = str1+"<tr><td align=\"center\" bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>"+arr1[0]+"</b></FONT></td>"
            + "<td align=\"center\" bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>"+arr1[1]+"</b></FONT></td>"
            + "<td align=\"right\" bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>"+(Float.parseFloat(arr1[2])/1000)+"</b></FONT></td>"
            + "<td bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>"+""+"</b></FONT></td>"
            + "<td bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>"+""+"</b></FONT></td>"
            + "<td bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>"+""+"</b></FONT></td>"
            + "<td bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>"+""+"</b></FONT></td>"
            + "<td bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>"+""
    		+ "</b></FONT></td> <td bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>"+""+"</b></FONT></td> <td bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>"+""
    				+ "</b></FONT></td> <td bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>"+""
    		+"</tr></table><br><br>";
    //Writing Summary Table Report
    fr.write(str1);
    br1.close();
    
    //SLA Failed Table Designing
    	br2.readLine();
	// Same bound as the summary loop: lines2-2 data rows between the header and the final totals
	// line. Only columns 0-6 are read, matching the seven columns of the header in str2.
	while(cc2 < lines2-2)
	{
		//SLA File Reading 
		if(cc2%2==0)
		{
			arr2 = br2.readLine().split(",");
			
			// Shading follows the same even/odd rule as the summary table.
			str2 = str2+"<tr><td bgcolor=\"d9e4e6\">"+arr2[0]+"</td><td align=\"center\" bgcolor=\"d9e4e6\">"+arr2[1]+"</td>";
			str2 = str2+"<td align=\"right\" bgcolor=\"d9e4e6\">"+(Float.parseFloat(arr2[2])/1000)+"</td>";
			str2 = str2+"<td align=\"right\" bgcolor=\"d9e4e6\">"+(Float.parseFloat(arr2[3])/1000)+"</td>";
			str2 = str2+"<td align=\"right\" bgcolor=\"d9e4e6\">"+(Float.parseFloat(arr2[4])/1000)+"</td>";
			str2 = str2+"<td align=\"right\" bgcolor=\"d9e4e6\">"+(Float.parseFloat(arr2[5])/1000)+"</td>";
			str2 = str2+"<td align=\"right\" bgcolor=\"d9e4e6\">"+(Float.parseFloat(arr2[6])/1000)+"</td></tr>";	
		
		}
		else
		{
			arr2 = br2.readLine().split(",");
			str2 = str2+"<tr><td>"+arr2[0]+"</td><td align=\"center\">"+arr2[1]+"</td>";
			str2 = str2+"<td align=\"right\">"+(Float.parseFloat(arr2[2])/1000)+"</td>";
			str2 = str2+"<td align=\"right\">"+(Float.parseFloat(arr2[3])/1000)+"</td>";
			str2 = str2+"<td align=\"right\">"+(Float.parseFloat(arr2[4])/1000)+"</td>";
			str2 = str2+"<td align=\"right\">"+(Float.parseFloat(arr2[5])/1000)+"</td>";
			str2 = str2+"<td align=\"right\">"+(Float.parseFloat(arr2[6])/1000)+"</td></tr>";
		}
		cc2++;
		// The first write again carries the style block and SLA header held in str2.
		fr.write(str2);
		str2 ="";		
	}
	
	StackTrace stacktrace = new StackTrace();		
	//Last row of SLA Failed Table Designing
	arr2 =br2.readLine().split(",");
	// The totals row shows Label, #Samples and Average, with the other four response-time cells
	// blank. Failed_Transactions.csv must end with this line; if it holds only a header, readLine
	// returns null and split throws a NullPointerException.
	str2 = str2+"<tr><td align=\"center\" bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>"+arr2[0]+"</b></FONT></td>"
            + "<td align=\"center\" bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>"+arr2[1]+"</b></FONT></td>"
            + "<td align=\"right\" bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>"+(Float.parseFloat(arr2[2])/1000)+"</b></FONT></td>"
            + "<td bgcolor=\"167f92\"></td><td bgcolor=\"167f92\"></td><td bgcolor=\"167f92\"></td><td bgcolor=\"167f92\"></td></tr></table>";
	// After the table closes, the three StackTrace calls run in order. The .jtl path and
	// StackTrace_Path go to the first call, StackTrace_Path is then handed to the next two, and
	// the String returned by the last is written straight into the report.
	fr.write(str2);
	
	//Creating StackTrace.csv File
	stacktrace.createStackTraceCsv(jtl_path, StackTrace_Path);
	//Creating StackTraceWithCount.csv File
	stacktrace.createStackTraceWithCount(StackTrace_Path,StackTraceWithCount_Path);
	//Adding the StackTrace in Html Report
	fr.write(stacktrace.addStackTrace(StackTrace_Path));
	
	//Defining Path to show Generated Graphs
	fr.write("<br><br><font color=\"navy\"><b><u>Response Time Over Time:</u></b>This graph shows detailed response time of each user action.<br><img src=\""+args[3]+
			"artifact/target/jmeter/results/ResponseTimesOverTime.png"+"\">");
	// Each image URL is args[3] followed directly by a relative artifact path, as in the first
	// graph above, so args[3] must supply its own trailing slash.
	fr.write("<br><br><font color=\"navy\"><b><u>Hits Per Second:</u></b>This graph shows Hits per second.<br><img src=\""+args[3]+
			"artifact/target/jmeter/results/HitsPerSecond.png"+"\">");
	fr.write("<br><br><font color=\"navy\"><b><u>ResponseCodesPerSecond:</u></b>This graph shows Response Code per second.<br><img src=\""+args[3]+
			"artifact/target/jmeter/results/ResponseCodesPerSecond.png"+"\">");
	fr.write("<br><br><font color=\"navy\"><b><u>TransactionsPerSecond:</u></b>This graph shows TransactionsPerSecond.<br><img src=\""+args[3]+
			"artifact/target/jmeter/results/TransactionsPerSecond.png"+"\">");
	
	//Ending The HTML Message
	fr.write("<br><br>Best Regards,<br>Performance Engineering<br>CONTOSO GROUP<br></font>");
	// br2 has had no reads since the SLA totals row, so closing it here does not change the
	// output.
	br2.close();
		
	// The writer is not flushed anywhere else, so this close is what pushes the buffered report
	// into content.html.
	fr.close();
		
	}		
}
