package com.jalvonor.tpd2021.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * One progress dialog at a time, shared by every screen.
 */
public class DialogHelper
{
    public static ProgressDialog progressDialog;

    public static void showProgress(Context context, String message)
    {
        hideProgress();
        progressDialog = ProgressDialog.show(context, "", message, true);
    }

    public static void hideProgress()
    {
        if (progressDialog != null)
        {
            try
            {
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }
            catch (IllegalArgumentException e)
            {
                // The dialog's activity is already gone, and its window with it.
            }
            progressDialog = null;
        }
    }

    public static void showToast(Context context, String message)
    {
        if (context == null)
        {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
