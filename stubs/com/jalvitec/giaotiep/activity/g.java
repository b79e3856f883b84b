// Stand-in for an outside hook that the list calls on back; its body is not in these sources.
package com.jalvitec.giaotiep.activity;

public class g {
    public static void a() { }
}
