/*
 * Routes messages by their what code (101, 102 or 103) to one of three static accessor methods on
 * the owning o instance, passing the message's Bundle; other codes are ignored.
 */
package com.huawei.hms.update.e;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class p extends Handler
{
    final o a;

    p(o owner)
    {
        super();
        a = owner;
    }

    @Override
    public void handleMessage(Message message)
    {
        // The cast requires obj to be a Bundle (or null); any other object type throws
        // ClassCastException before the switch runs.
        Bundle bundle = (Bundle)message.obj;
        switch (message.what)
        {
            case 101:
                o.access$4000(a, bundle);
                break;
            case 102:
                o.access$5300(a, bundle);
                break;
            case 103:
                o.access$5400(a, bundle);
                break;
            default:
                break;
        }
    }
}
