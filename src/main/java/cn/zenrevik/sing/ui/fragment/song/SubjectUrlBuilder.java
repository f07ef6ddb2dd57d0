/*
 * OffsetPaging2 subclass that builds topic-index URLs for later subject pages. Example: offset 10
 * and count 10 become buildTopicIndexUrl(10, 10, 2).
 */
package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.sing.ui.loader.OffsetPaging2;
import cn.zenrevik.sing.ui.sort.KSingUrls;

class SubjectUrlBuilder extends OffsetPaging2 {
	final KSingSubjectFragment fragment;

	SubjectUrlBuilder(KSingSubjectFragment fragment, int page_size,
			int max_count) {
		super(page_size, max_count);
		this.fragment = fragment;
	}

	@Override
	public String buildUrl(int offset, int count) {
		return KSingUrls
				.buildTopicIndexUrl(offset, count, 2);
	}

}
