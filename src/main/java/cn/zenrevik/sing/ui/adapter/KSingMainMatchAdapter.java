/*
 * Binds one competition row inside a sectioned list: the image loads through the shared image
 * loader, the title is shown, and a status line reflects whether the competition is running or
 * finished. Tapping the row opens the competition's detail URL, built from its id, in a web page
 * that is titled with the competition name.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingCompetition;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.KSingNavigator;

public class KSingMainMatchAdapter extends
		SectionItem {

	DisplayOptions mOptions = null;

	public KSingMainMatchAdapter(KSingCompetition t, int position,
			BaseSectionAdapter adapter) {
		super(t, position, adapter);
		// Image options are built once per item, with the default drawable as placeholder.
		mOptions = DisplayOptions
				.createListImageOptions(R.drawable.show_lib_default);
	}

	@Override
	public View getView(int pos, View c, ViewGroup parent) {
		final KSingCompetition competition = (KSingCompetition) getItem(pos);
		ViewHolder holder;
		if (c == null) {
			// Inflated against the parent without attaching, so the row's layout params come from
			// the list.
			c = LayoutInflater.from(getContext()).inflate(
					R.layout.ksing_competion, parent, false);
			holder = new ViewHolder();
			c.setTag(holder);

			holder.competitionImage = (ImageView) c
					.findViewById(R.id.competition_image);
			holder.competitionTitle = (TextView) c
					.findViewById(R.id.competition_title);
			holder.competitionNum = (TextView) c
					.findViewById(R.id.competition_num);

		} else {
			holder = (ViewHolder) c.getTag();
		}

		// 初始化内容
		getImageLoader().displayImage(competition.getImage(),
				holder.competitionImage, mOptions);
		holder.competitionTitle.setText(competition.getTitle());
		// Status 1 shows the entrant count and 3 shows the finished text. Any other status clears
		// the text.
		if (competition.getStatus() == 1) {

			// The sign-up count is formatted with %s, so any value type prints through its string
			// form.
			holder.competitionNum.setText(String.format("已有%s人参赛",
					competition.getSignNum()));
		} else if (competition.getStatus() == 3) {

			holder.competitionNum.setText("比赛已结束，查看榜单");
		} else {
			holder.competitionNum.setText("");
		}

		// 比赛详情
		c.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Needs getAdapterState to be a KSingRequestTask to supply the context; other
				// types make the cast throw.
				KSingNavigator.jumpToWeb(
						KSingUrls.buildMatchDetailUrl(competition
								.getId()), competition.getTitle(), ((KSingRequestTask) getAdapterState()).context);
			}
		});
		return c;
	}

	class ViewHolder {

		ImageView competitionImage;
		TextView competitionTitle;
		TextView competitionNum;

	}

}
