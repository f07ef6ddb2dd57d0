/*
 * Adapter behind AutoCompleteEmailEdit's dropdown that turns the typed text into full e-mail
 * addresses. MyFilter keeps the text before any '@' and appends each entry of emailSuffix to it.
 * publishResults swaps the result into mList and notifies the view. getCount, getItem and getView
 * read only mList, never ArrayAdapter's own storage, so add or clear calls on the base class do
 * not change what is shown.
 */
package cn.zenrevik.ui.userinfo.auto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;

import java.util.ArrayList;
import java.util.List;

public class SuggestAdapter extends ArrayAdapter implements Filterable {
	
   /**
    * Holds 26 suffixes, and suggestions appear in this order. The array is public and mutable, so
    * changes to it affect the next filtering pass.
    */
   public static final String[] emailSuffix = {"@qq.com","@foxmail.com","@vip.qq.com","@163.com","@yeah.cn","@126.com","@sina.com",
		   "@sohu.com","@sina.cn","@gmail.com","@139.com","@2008.sina.com","@vip.sina.com","@hotmail.com","@live.com"
		   ,"@live.cn","@msn.com","@outlook.com","@yahoo.com","@yeah.net","@vip.163.com","@vip.sohu.com","@189.cn",
		   "@wo.cn","@tom.com","@21cn.com"};
   private Context mContext = null;
   private LayoutInflater tempInflater;
   List mList;
   private MyFilter mFilter;
   
   public SuggestAdapter(Context context ,int resource) {
	   super(context,resource) ;
	   mContext = context ;
	   tempInflater = LayoutInflater.from(mContext);
   }
   
   
	/**
	 * Returns 0 until the first filter result is published, and again whenever the filter yields a
	 * null list.
	 */
	public int getCount() {
		return this.mList == null ? 0 : this.mList.size();
	}

	/**
	 * The filter is created lazily and reused for every query.
	 */
	public Filter getFilter() {
		if (this.mFilter == null)
			this.mFilter = new MyFilter();
		return this.mFilter;
	}

	public Object getItem(int position) {
		return this.mList == null ? null : this.mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = tempInflater.inflate(R.layout.local_login_down_list, null);
            holder.downItem = (TextView)convertView.findViewById(R.id.down_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Items are the Strings built by MyFilter.
        holder.downItem.setText((CharSequence)mList.get(position));
		return convertView;
	}
   
       class ViewHolder
       {
           TextView downItem;
       }

       // Builds the e-mail suggestions by appending every known suffix to the typed account name
       public class MyFilter extends Filter
       {

           protected FilterResults performFiltering(CharSequence constraint)
           {
               FilterResults results = new FilterResults();
               List list = null;
               
               // Null, empty or whitespace-only input yields a null list with count 0, which
               // publishResults turns into an empty dropdown.
               if(constraint == null || constraint.toString().equals("") || constraint.toString().trim().equals(""))
               {
                   list = null;
               } else
               {
                   List suggestions = new ArrayList();
                 
                   String s = constraint.toString();
                   int atIndex = s.indexOf('@');
                   
				   if (atIndex != -1) {
					   s = s.substring(0, atIndex );
					   for(int i=0;i<emailSuffix.length;i++){
						   suggestions.add(new String(s + emailSuffix[i]));
					   }
				   } else {
					   suggestions.add(s);
					   for(int i=0;i<emailSuffix.length;i++){
						   suggestions.add(new String(s + emailSuffix[i]));
					   }
				   }
                    list = suggestions;
                    
               }
               
               results.values = list;
               if(list == null)
                   results.count = 0;
               else
                   results.count = list.size();
              
                  return results;
	       }

           /**
            * Filter calls this on the UI thread after performFiltering finishes on a worker
            * thread. mList is replaced as a whole, not merged.
            */
           protected void publishResults(CharSequence constraint, Filter.FilterResults results)
           {
               mList = (List)results.values;
               notifyDataSetChanged();
           }

           
		public MyFilter() {
			super();
		}

       }
       
       
       
}
