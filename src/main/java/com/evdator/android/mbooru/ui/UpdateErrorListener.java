package com.evdator.android.mbooru.ui;

class UpdateErrorListener
    implements com.a.a.z
{
    final UpdateClickListener owner;

    UpdateErrorListener(UpdateClickListener updateclicklistener)
    {
        owner = updateclicklistener;
    }

    /**
     * Errors are dropped, so a failed check shows no message.
     */
    public void onErrorResponse(com.a.a.af af)
    {
    }
}
