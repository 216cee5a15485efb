/*
 * Checks how failed samples are pulled from a JMeter results file and how the reports built from
 * them look. Before each test, a @Before step writes StackTrace.csv from the stub res.jtl into a
 * fresh temporary folder. One test checks that file's rows, one checks the grouped counts CSV made
 * from it, and two check the HTML error table, including the case of a missing input.
 */
package MiviTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StackTraceTest {

	/**
	 * TemporaryFolder gives each test a new root directory and deletes it afterwards, so files
	 * written by one test never reach another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private StackTrace stackTrace = new StackTrace();
	private String stackTracePath;

	@Before
	public void writeFailedSamples() throws Exception {
		stackTracePath = new File(folder.getRoot(), "StackTrace.csv").getPath();
		// The input path is relative, so the tests must run with the project root as working
		// directory; every test depends on this CSV existing.
		stackTrace.createStackTraceCsv("stubs/jmeter/bin/res.jtl", stackTracePath);
	}

	@Test
	public void failedSamplesCsvKeepsFailuresWithTheirLabels() throws Exception {
		// the leading number is cut from "02 Login"; 400 and the non-numeric code are kept
		assertEquals(Arrays.asList(
				"Request,Response_Code,Response_Message",
				"Login,500,Internal Server Error",
				"Login,500,Internal Server Error",
				"Search,400,Bad Request",
				"/api/items?id=1,404,Not Found",
				"/api/items?id=2,404,Not Found",
				"Checkout,Non HTTP response code: java.net.ConnectException,Non HTTP response message: Connection refused"),
				Files.readAllLines(Paths.get(stackTracePath)));
	}

	@Test
	public void countsCsvGroupsRequestsWithoutQueryString() throws Exception {
		// The counts file is made from the failed-samples CSV, not from res.jtl.
		String withCountPath = new File(folder.getRoot(), "StackTraceWithCount.csv").getPath();
		stackTrace.createStackTraceWithCount(stackTracePath, withCountPath);
		// The query string is dropped, so both /api/items rows merge into one with count 2.0.
		// Counts are written as decimals, and groups keep the order of their first row.
		assertEquals(Arrays.asList(
				"Request,Response_Code,Response_Message,Count",
				"Login,500,Internal Server Error,2.0",
				"Search,400,Bad Request,1.0",
				"/api/items,404,Not Found,2.0",
				"Checkout,Non HTTP response code: java.net.ConnectException,Non HTTP response message: Connection refused,1.0"),
				Files.readAllLines(Paths.get(withCountPath)));
	}

	@Test
	public void errorTableHasOneRowPerDistinctError() {
		// Unlike the counts CSV, the table keeps query strings, so /api/items?id=2 has its own row
		// with count 1.
		String table = stackTrace.addStackTrace(stackTracePath);
		assertTrue(table.contains("<tr><td>Login</td><td align=\"center\"><font color=\"Red\">500</font></td><td>Internal Server Error</td><td align=\"right\">2</td></tr>"));
		assertTrue(table.contains("<tr><td>/api/items?id=2</td><td align=\"center\"><font color=\"Red\">404</font></td><td>Not Found</td><td align=\"right\">1</td></tr>"));
		// A split gives one more piece than there are matches, so subtracting one counts the "<tr"
		// occurrences in the table.
		assertEquals(6, table.split("<tr").length - 1);
		assertTrue(table.endsWith("</table>"));
	}

	@Test
	public void errorTableForMissingFileIsEmptyAndClosed() {
		// The missing input does not throw; the test expects a table with no data cells that is
		// still closed.
		String table = stackTrace.addStackTrace(new File(folder.getRoot(), "missing.csv").getPath());
		assertFalse(table.contains("<td>"));
		assertTrue(table.endsWith("</table>"));
	}
}
