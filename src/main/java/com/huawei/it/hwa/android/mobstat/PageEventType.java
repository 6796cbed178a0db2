package com.huawei.it.hwa.android.mobstat;

/** What a PageEventTask records: a page's start (PageStart, activity Resume_1, fragment Resume_2)
 *  or its end (PageEnd, Pause_1, Pause_2). */
enum PageEventType
{
    PageStart, Resume_1, Resume_2, PageEnd, Pause_1, Pause_2
}
