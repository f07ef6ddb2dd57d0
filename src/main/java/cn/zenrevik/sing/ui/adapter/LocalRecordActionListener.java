/*
 * Listener for a recording row's share button that forwards the bound record to
 * LocalRecordAdapter.playRecord, which goes through the network check toward the upload-or-login
 * step.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

import cn.zenrevik.sing.bean.KSingLocalRecord;

class LocalRecordActionListener implements View.OnClickListener {
	@SuppressWarnings("synthetic-access")
	final LocalRecordAdapter adapter;
	final KSingLocalRecord record;

	@SuppressWarnings("synthetic-access")
	LocalRecordActionListener(LocalRecordAdapter adapter, KSingLocalRecord record) {
		this.adapter = adapter;
		this.record = record;
	}

	public void onClick(View v) {
		adapter.playRecord(record);
	}
}
