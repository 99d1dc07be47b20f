/*
 * Binds a NewsBean to a news row: time, source, Glide-loaded source logo, title and a plain-text
 * body. The body comes from the other content with every tag stripped by regex, then passed
 * through Html.fromHtml so entities still decode. Tapping the row opens NewsProgressWebActivity
 * with the title and url extras.
 */
package com.ls2021.goodweather.bean;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ls2021.goodweather.R;
import com.ls2021.goodweather.adapter.multitype.ItemViewBinder;
import com.ls2021.goodweather.ui.NewsProgressWebActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsBeanViewBinder extends ItemViewBinder<NewsBean, NewsBeanViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_news,parent,false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final NewsBean item) {

        final Context context = holder.itemView.getContext();
        // Replaced on each bind, so a recycled holder always opens the item it now shows, captured
        // through the final parameters.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到自定义的WebView页面
                Intent intent = new Intent(context, NewsProgressWebActivity.class);
                intent.putExtra("title", item.getTitle()); //标题
                // The url extra is taken from getContent(); the body text below comes from the
                // separate other-content field.
                intent.putExtra("url", item.getContent()); //地址
                context.startActivity(intent);
            }
        }); // 新闻详情按钮

        holder.tv_time.setText(item.getTime());  //时间
        holder.tv_src.setText(item.getSrc());               //新闻源标题
        Glide.with(context).load(item.getPic()).into(holder.iv_logo);      //新闻源图片
        holder.tv_title.setText(item.getTitle());           //新闻标题

        // 使用正则过滤掉字符串中的HTML标签
        String otherContent = item.getOtherContent();
        // Any run from '<' to the next '>' is removed, so "<b>Hi</b> there" becomes "Hi there"; a
        // lone '<' with no closing '>' stays in place.
        Matcher matcher = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE) //正则,不区分大小写
                .matcher(otherContent);
        String result = matcher.replaceAll("");
        // fromHtml still decodes entities after tags are gone: "<p>A &amp; B</p>" becomes "A &amp;
        // B", shown as "A & B".
        holder.tv_content.setText(Html.fromHtml(result));       //新闻公告
    }

    /**
     * 去除HTML标签，<br/> 替换为换行
     *
     * @param str
     * @return
     *
     */
    private String getHTMLStr(String str) {
        // Two passes in this order: <br/> first becomes a newline, then any remaining tag is
        // dropped; reversed, the breaks would be deleted before conversion. Example:
        // "a<br/>b<i>c</i>" gives "a\nbc". Only the exact form <br/> matches, not <br> or <br />.
        final String regex = "<br/>";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        str = m.replaceAll("\n");

        final String regex1 = "<[^>]+>";
        Pattern p1 = Pattern.compile(regex1, Pattern.CASE_INSENSITIVE);
        Matcher m1 = p1.matcher(str);
        str = m1.replaceAll("");
        return str;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_time;
        private TextView tv_src;
        private ImageView iv_logo;
        private TextView tv_content;
        private TextView tv_title;
        ViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_src = itemView.findViewById(R.id.tv_src);
            iv_logo = itemView.findViewById(R.id.iv_logo);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
