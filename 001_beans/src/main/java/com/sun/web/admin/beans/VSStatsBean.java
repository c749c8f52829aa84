package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.io.PrintWriter;
import java.util.Iterator;

/**
 * This class encapsulates the statistics data for one or all virtual servers
 */

public class VSStatsBean
{


	private IWSStatsBean				statsBean;		// wrapper class
	private XmlNode					parentNode = null;

	// all virtual server ids
	private String[]					vslist = null;

	// categorized request information
	private String[]					categoryNameList = {
																"count2xx", "count3xx", "count4xx", "count5xx",
																"countOther", "count200", "count302", "count304",
																"count400", "count401", "count403", "count404"
															};

	/**
	 * Index-aligned with categoryNameList: entry i labels the count read under attribute
	 * categoryNameList[i], so both arrays must keep the same order and length.
	 */
	private String[]					categoryPresentableNameList = {
																"Number Of 2xx Requests", "Number Of 3xx Requests",
																"Number Of 4xx Requests", "Number Of 5xx Requests",
																"Number Of Other Requests", "Number Of 200 Requests",
																"Number Of 302 Requests", "Number Of 304 Requests",
																"Number Of 400 Requests", "Number Of 401 Requests",
																"Number Of 403 Requests", "Number Of 404 Requests"
															};

	private int[]					categoryValueList = null;		// count for each category
	private String[]				categoryPercentageList = null;		// percentage of requests for each category

	// statistics for a given virtual server
	private int						totalRequests = 0;
	private long					bytesReceived = 0;
	private long					bytesSent = 0;
	private int						noofVS = 0;

	// output object
	private PrintWriter			out = null;


	/**
	 * Cleanup.
	 */
	public void cleanUp()
	{
		// Requires init to have run first; before that statsBean is null and this throws
		// NullPointerException.
		statsBean.cleanUp();
	}


	/**
	 * Outputs an error.
	 *
	 * @param errorMsg the error string
	 * @param returnPage return page
	 * @param out web browser out object
	 */
	public final void returnError(String errorMsg, String returnPage, PrintWriter out)
	{
		this.out = out;
		returnError(errorMsg, returnPage);
	}

	/**
	 * Outputs an error.
	 *
	 * @param errorMsg the error string
	 * @param returnPage return page
	 */
	public final void returnError(String errorMsg, String returnPage)
	{
		// Writes through the writer set by init or by the three-argument overload; if neither has
		// run, out is null.
		out.println("<script language=\"JavaScript\">");
		out.println("alert('" + jsString(errorMsg) + "');");
		out.println(" window.location='"+jsString(returnPage)+"'");
		out.println("</script>");
	}

	/**
	 * Encodes a value for use inside a single-quoted JavaScript string
	 * literal within a script block.
	 *
	 * @param value the value to encode
	 * @return the encoded value
	 */
	private static String jsString(String value)
	{
		// A null value is written as the text "null".
		String str = String.valueOf(value);
		StringBuffer sb = new StringBuffer(str.length() + 16);
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<'
					|| c == '>' || c == '&' || c == '/' || c == '\u2028' || c == '\u2029')
			{
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++)
					sb.append('0');
				sb.append(hex);
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}


	/**
	 * Initializes the bean.
	 *
	 * @param serverName server name
	 * @param serverPort server port
	 * @param url url of the server; an "https:" in it selects the https protocol
	 * @param vsId vs id
	 * @param sRoot server root
	 * @param out web browser out object
	 * @return error code
	 */
	public int init(String serverName, String serverPort, String url, String vsId, String sRoot, PrintWriter out) throws Exception
	{
		this.out = out;

		// try to get an instance of IWSStatsBean
		statsBean = new IWSStatsBean();
		// Returns -1 when no statistics document is available or it has no server element; only
		// the first server element is read.
		parentNode = statsBean.getStatsXmlNode(serverName, url, sRoot);
		if (parentNode == null)
			return -1;

		// find vs element
		XmlNode vsNode = null;
		Iterator iterator = parentNode.iterate("server");
		if (iterator.hasNext() == true)
			vsNode = (XmlNode)iterator.next();
		else
			return -1;

		// count vs host names
		int counter = 0;
		// Counted first so vslist can be sized: one slot per virtual server plus a final "All"
		// entry, e.g. 3 servers give 4 slots.
		Iterator vshosts = vsNode.iterate("virtual-server");
		while (vshosts.hasNext() == true)
		{
			vshosts.next();
			counter++;
		}

		// save no of vs
		noofVS = counter;

		// allocate vs ids list
		vslist = new String[counter + 1];		// add an "All"

		// init stats
		totalRequests = 0;
		bytesReceived = 0;
		bytesSent = 0;

		// init 12 categories data
		categoryValueList = new int[categoryNameList.length];
		categoryPercentageList = new String[categoryNameList.length];
		int i;
		for (i=0; i<categoryNameList.length; i++)
		{
			categoryValueList[i] = 0;
			categoryPercentageList[i] = "0%";
		}

		// iterate through all the virtual-server(s)
		iterator = vsNode.iterate("virtual-server");
		// vsid indexes vslist and advances for every virtual server in both branches, so vslist
		// lists all servers even when only one is selected.
		int vsid = 0;
		if (vsId.equals("All"))
		{
			while (iterator.hasNext() == true)
			{
				XmlNode vshost = (XmlNode)iterator.next();

				// get vs id
				vslist[vsid] = vshost.getString("id", "null");

				// update stats data
				Iterator requests = vshost.iterate("request-bucket");
				// Only the first request-bucket is read; a server without one adds nothing but
				// still has its id recorded.
				if (requests.hasNext() == true)
				{
					XmlNode req = (XmlNode)requests.next();
					// A missing attribute yields the text "null", which parseInt rejects with
					// NumberFormatException, ending init with that exception.
					totalRequests += Integer.parseInt(req.getString("countRequests", "null"));
					bytesReceived += Long.parseLong(req.getString("countBytesReceived", "null"));
					bytesSent += Long.parseLong(req.getString("countBytesTransmitted", "null"));

					// update 12 categories data
					for (i=0; i<categoryNameList.length; i++)
					{
						int value = Integer.parseInt(req.getString(categoryNameList[i], "null"));
						categoryValueList[i] += value;
					}
				}

				vsid++;
			}

			// calc percentage
			for (i=0; i<categoryPercentageList.length; i++)
			{
				// Integer division truncates: 1 of 3 requests shows 33%, so the percentages may
				// sum to less than 100%.
				int percent = 0;
				int value = categoryValueList[i];
				if (totalRequests != 0)
					percent = (int)(value * 100L / totalRequests);
				categoryPercentageList[i] = percent + "%";
			}
		}
		else
		{
			while (iterator.hasNext() == true)
			{
				XmlNode vshost = (XmlNode)iterator.next();

				// get vs id
				vslist[vsid] = vshost.getString("id", "null");

				// update stats data for given vs
				if (vsId.equals(vslist[vsid]))
				{
					Iterator requests = vshost.iterate("request-bucket");
					if (requests.hasNext() == true)
					{
						XmlNode req = (XmlNode)requests.next();
						int catTotal = 0;

						// Values replace rather than add here, since only one server contributes.
						totalRequests = Integer.parseInt(req.getString("countRequests", "null"));
						bytesReceived = Long.parseLong(req.getString("countBytesReceived", "null"));
						bytesSent = Long.parseLong(req.getString("countBytesTransmitted", "null"));

						// save 12 categories data
						for (i=0; i<categoryNameList.length; i++)
						{
							categoryValueList[i] = Integer.parseInt(req.getString(categoryNameList[i], "null"));
							catTotal = catTotal + categoryValueList[i];
						}

						// calc percentage
						for (i=0; i<categoryPercentageList.length; i++)
						{
							int percent = 0;
							int value = categoryValueList[i];
							if (totalRequests != 0)
								percent = (int)(value * 100L / totalRequests);
							categoryPercentageList[i] = percent + "%";
						}
					}
				}

				vsid++;
			}
		}

		// add "All"
		vslist[vsid] = "All";

        // clean-up
		statsBean.cleanUp();
		System.gc();

		return 0;
	}


    /**
     * Gets all the virtual servers.
     *
     * @return string array of all the virtual servers
     */
	public String[] getAllVS()
	{
		return vslist;
	}

    /**
     * Gets the total number of requests.
     *
     * @return the total number of requests
     */
	public int getTotalRequests()
	{
		return totalRequests;
	}

    /**
     * Gets number of bytes received.
     *
     * @return number of bytes received
     */
	public long getBytesReceived()
	{
		return bytesReceived;
	}

    /**
     * Gets number of bytes sent.
     *
     * @return number of bytes sent
     */
	public long getBytesSent()
	{
		return bytesSent;
	}

    /**
     * Gets number of virtual servers.
     *
     * @return number of virtual servers
     */
	public int getNumberOfVS()
	{
		return noofVS;
	}

    /**
     * Gets category name list.
     *
     * @return category name list
     */
	public String[] getCategoryNameList()
	{
		return categoryPresentableNameList;
	}

    /**
     * Gets category percentage list.
     *
     * @return category percentage list
     */
	public String[] getCategoryPercentageList()
	{
		return categoryPercentageList;
	}

    /**
     * Gets category value list.
     *
     * @return category value list
     */
	public int[] getCategoryValueList()
	{
		return categoryValueList;
	}

}
