/*
 * Callback for starting an activity for a result, with an extra transaction type.
 */
package com.welrinia.events.AppController;

import android.content.Intent;

public interface StartActivityForResultInterface {

    public void myStartActivityForResult(Intent intent, int requestCode, int transactionType);
}
