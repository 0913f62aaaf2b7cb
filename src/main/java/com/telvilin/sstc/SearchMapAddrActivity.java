package com.telvilin.sstc;

/** The destination search FindRouteActivity opens: the same screen as SerachActivity. */
public class SearchMapAddrActivity extends SerachActivity {
}
