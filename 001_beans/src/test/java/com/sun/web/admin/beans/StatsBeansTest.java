package com.sun.web.admin.beans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class StatsBeansTest {

    @Rule
    public ScratchRoot sr = new ScratchRoot();

    private StringWriter page = new StringWriter();

    @Before
    public void keepStatistics() throws Exception {
        MagObj mag = new MagObj();
        mag.init(sr.root, "https-web1");
        mag.set_mag_var("TempDir", sr.root + "/tmp");
        mag.dump();
        sr.write("tmp/stats",
            "web1 countRequests=4 countBytesReceived=100 countBytesTransmitted=2000 count2xx=3 count200=3 count4xx=1 count404=1\n"
            + "web2 countRequests=2 countBytesReceived=50 countBytesTransmitted=500 count2xx=1 count200=1 count3xx=1 count304=1\n");
    }

    private VSStatsBean stats(String vsId) throws Exception {
        VSStatsBean bean = new VSStatsBean();
        assertEquals(0, bean.init("https-web1", "8080", "http://localhost:8080/", vsId, sr.root,
                                  new PrintWriter(page)));
        return bean;
    }

    @Test
    public void totalsForAllVirtualServers() throws Exception {
        VSStatsBean bean = stats("All");
        assertArrayEquals(new String[] {"web1", "web2", "All"}, bean.getAllVS());
        assertEquals(2, bean.getNumberOfVS());
        assertEquals(6, bean.getTotalRequests());
        assertEquals(150, bean.getBytesReceived());
        assertEquals(2500, bean.getBytesSent());
        assertArrayEquals(new int[] {4, 1, 1, 0, 0, 4, 0, 1, 0, 0, 0, 1}, bean.getCategoryValueList());
        assertEquals("66%", bean.getCategoryPercentageList()[0]);
        assertEquals("16%", bean.getCategoryPercentageList()[11]);
    }

    @Test
    public void totalsForOneVirtualServer() throws Exception {
        VSStatsBean bean = stats("web1");
        assertEquals(4, bean.getTotalRequests());
        assertEquals(2000, bean.getBytesSent());
        assertArrayEquals(new int[] {3, 0, 1, 0, 0, 3, 0, 0, 0, 0, 0, 1}, bean.getCategoryValueList());
        assertEquals("75%", bean.getCategoryPercentageList()[0]);
        assertEquals("25%", bean.getCategoryPercentageList()[2]);
    }

    @Test
    public void noStatisticsKept() throws Exception {
        new java.io.File(sr.root, "tmp/stats").delete();
        assertEquals(-1, new VSStatsBean().init("https-web1", "8080", "http://localhost/", "All",
                                                sr.root, new PrintWriter(page)));
    }

    @Test
    public void returnErrorEscapesTheMessage() throws Exception {
        stats("All").returnError("it's </script>", "page.jsp?a=1");
        assertEquals("<script language=\"JavaScript\">\nalert('it\\u0027s \\u003c\\u002fscript\\u003e');\n"
                     + " window.location='page.jsp?a=1'\n</script>\n", page.toString());
    }
}
