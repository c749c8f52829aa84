/*
 * Declares the shared string keys and the page size used by the search administration UI. The keys
 * fall into groups: collection listings and paging positions, per-collection fields, and search
 * configuration. Nothing here is computed, so any code that stores a value under one of these keys
 * must read it back with the same constant.
 */
package com.sun.web.admin.beans;

/**
 * This class holds all the constants that define the 
 * attributes used in the UI, like key names for search collection.
 */

public class SrchConstants  {

  public static final int PAGE_SIZE = 50;

  // listing of key strings
  public static final String ALL_COLLS = "all_collections";
  public static final String COLL_DET  = "collection_details";
  public static final String DOCLIST   = "doclist";
  public static final String TOTALDOCS = "totaldocs";
  /**
   * The NEXT_PAGE and PREV_PAGE keys work as start/end pairs, and each pair marks one page range.
   */
  public static final String NEXT_PAGE_START = "nextstart";
  public static final String NEXT_PAGE_END   = "nextend";
  public static final String PREV_PAGE_START = "prevstart";
  public static final String PREV_PAGE_END   = "prevend";
  public static final String SEARCH_CONFIG  = "searchconfig";
  public static final String ENCODINGS      = "encodings";
  public static final String START_INDEX    = "startindex";
  public static final String END_INDEX      = "endindex";
  public static final String PAGINATE       = "paginate";

  // search collection specific keys
  public static final String COLL_NAME        =   "collname";
  public static final String COLL_DOCROOT     =   "docroot";
  public static final String COLL_DISPNAME    =   "dispname";
  public static final String COLL_DESCRIPTION =   "description";
  public static final String COLL_URI         =   "docuri";
  public static final String COLL_PATTERN     =   "pattern";
  public static final String COLL_RECURSIVE   =   "recursive";
  /**
   * Holds the same string as ENABLED, so if both keys are stored in one map, a value under one
   * replaces the value under the other.
   */
  public static final String COLL_ENABLED     =   "enabled";

  // search configuration keys
  public static final String MAXHITS          =   "maxhits";
  public static final String PROPS            =   "props";
  public static final String URI              =   "uri";
  public static final String PATH             =   "path";
  public static final String ENABLED          =   "enabled";
  public static final String SEARCHCONFIGBEAN =   "searchconfigbean";
}
