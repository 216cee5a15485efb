/*
 * Runs the whole report generator through Table.main with fixed arguments and checks fragments of
 * the content.html it writes to the working directory. Before each test, stub JMeter outputs are
 * copied under target/jmeter, so every run starts from the same inputs. The second test runs again
 * under a German locale to check that a decimal point is still written.
 */
package MiviTec;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

public class TableTest {

	/**
	 * The assertions show the order of arguments: project, branch, node name, build URL, maximum
	 * Vusers and tool.
	 */
	private static final String[] ARGS = { "Shop", "release-2", "node-7", "https://ci.example.com/job/shop/42/", "50", "JMeter" };

	@Before
	public void copyJMeterResults() throws Exception {
		// createDirectories builds any missing parents, and REPLACE_EXISTING lets later tests
		// overwrite copies made by earlier ones.
		for (String file : new String[] { "results/AggregateReport.csv", "results/Failed_Transactions.csv", "bin/res.jtl" }) {
			Path target = Paths.get("target/jmeter", file);
			Files.createDirectories(target.getParent());
			Files.copy(Paths.get("stubs/jmeter", file), target, StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private String report() throws Exception {
		// The report has a fixed name in the working directory and is decoded as UTF-8.
		return new String(Files.readAllBytes(Paths.get("content.html")), "UTF-8");
	}

	@Test
	public void writesReportFromJMeterResults() throws Exception {
		Table.main(ARGS);
		String html = report();

		assertTrue(html.contains("Tool Used : </b>JMeter</li><li> <b> Project: </b>Shop</li>"));
		assertTrue(html.contains("GitHub Branch: </b> release-2</li><li> <b> Node Name : </b> node-7</li>"));
		assertTrue(html.contains("<b>Maximum Running Vusers </b></td><td align=\"center\" bgcolor=\"#EAFAF1\">&nbsp;50&nbsp;"));
		// TOTAL row: 90% line 1534 ms, throughput and KB/s
		assertTrue(html.contains("&nbsp;1.534&nbsp;"));
		// Milliseconds are shown divided by 1000, so 1534 becomes 1.534.
		assertTrue(html.contains("&nbsp;10.0&nbsp;"));
		assertTrue(html.contains("&nbsp;99.85&nbsp;"));
		// Search: average 640 ms, error fraction 0.0125
		assertTrue(html.contains("<td bgcolor=\"d9e4e6\">Search</td><td align=\"center\" bgcolor=\"d9e4e6\">40</td><td align=\"right\" bgcolor=\"d9e4e6\">0.64</td>"));
		// The fraction 0.0125 is shown times 100 as 1.25.
		assertTrue(html.contains("<td align=\"right\" bgcolor=\"d9e4e6\">1.25</td>"));
		// SLA total: 80 samples, average 1173 ms
		assertTrue(html.contains("<b>80</b></FONT></td><td align=\"right\" bgcolor=\"167f92\"><FONT COLOR=\"#ffffff\"><b>1.173</b>"));
		assertTrue(html.contains("<td>Login</td><td align=\"center\"><font color=\"Red\">500</font></td><td>Internal Server Error</td><td align=\"right\">2</td>"));
		// The image address is the build URL argument, which ends in a slash, followed by the
		// artifact path.
		assertTrue(html.contains("<img src=\"https://ci.example.com/job/shop/42/artifact/target/jmeter/results/HitsPerSecond.png\">"));
	}

	@Test
	public void writesErrorPercentUnderDecimalCommaLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// The German locale writes decimals with a comma. The finally block restores the old
		// locale even if main throws, so other tests are not affected.
		Locale.setDefault(Locale.GERMANY);
		try {
			Table.main(ARGS);
		} finally {
			Locale.setDefault(locale);
		}
		// A point is still expected here, so the error percentage must not follow the default
		// locale's formatting.
		assertTrue(report().contains("<td align=\"right\" bgcolor=\"d9e4e6\">1.25</td>"));
	}
}
