/*
 * Downloads an XML feed with a GET request and pulls Education records out of its item elements.
 * Child tags of an item fill fields on the current Education, and the item's end tag decides
 * whether that record is kept. Consecutive items with equal tags text form a group, and only the
 * first item of each group is added. A response other than 200 returns an empty list, while
 * network and parse exceptions propagate to the caller.
 */
package com.talrolio.android.nil.online.util;

import android.util.Xml;

import com.talrolio.android.nil.online.entity.Education;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class KoolearnEducationPullParser {
		public static List<Education> parse(String strUrl) throws Exception {
			List<Education> educations = new ArrayList<Education>();
			Education education = null;
		
			URL url = new URL(strUrl);
			HttpURLConnection httpsURLConnection = (HttpURLConnection) url
					.openConnection();
			httpsURLConnection.setRequestProperty("Content-Type",
					"plain/text; charset=UTF-8");
			httpsURLConnection.setDoInput(true);
			httpsURLConnection.setDoOutput(true);
			httpsURLConnection.setUseCaches(false);
			httpsURLConnection.setRequestMethod("GET");
			httpsURLConnection.setConnectTimeout(5000);
			if (httpsURLConnection.getResponseCode() == 200) {
				InputStream is = httpsURLConnection.getInputStream();
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(is, "UTF-8");
				// Get the first event type
				String lastTags = "";
				int number = 0;
				int event = parser.getEventType();
				while(event!=XmlPullParser.END_DOCUMENT)
				{
					switch(event)
					{
						case XmlPullParser.START_DOCUMENT:
							// The list is recreated at document start, so any earlier contents are
							// discarded.
							educations = new ArrayList<Education>();
							break;
						case XmlPullParser.START_TAG:
							if(parser.getName().equals("item"))
							{
								// Each item start opens a fresh record that the following child
								// tags fill in.
								education = new Education();
							}else if(parser.getName().equals("title"))
							{
								// next() moves to the text inside the tag so getText returns its
								// content. An empty element yields the end tag instead, whose text
								// is null.
								parser.next();
								education.setTitle(parser.getText());
							}else if(parser.getName().equals("hours"))
							{
								parser.next();
								education.setHour(parser.getText());
								
							}else if(parser.getName().equals("listen_url"))
							{
								parser.next();
								education.setListenUrl(parser.getText());
							}else if(parser.getName().equals("price"))
							{
								parser.next();
								education.setOldPrice(parser.getText());
							}else if(parser.getName().equals("newprice"))
							{
								parser.next();
								education.setNewPrice(parser.getText());
							}else if(parser.getName().equals("detail_url"))
							{
								parser.next();
								education.setDetailUrl(parser.getText());
							}else if(parser.getName().equals("regi_url"))
							{
								parser.next();
								education.setEnrolUrl(parser.getText());
							}else if(parser.getName().equals("update"))
							{
								parser.next();
								education.setUpdate(parser.getText());
							}else if(parser.getName().equals("tags"))
							{
								parser.next();
								// When the tags text differs from the previous one, the counter
								// resets and a new group begins.
								if(!lastTags.equals(parser.getText()))
								{
									lastTags = parser.getText();
									number = 0;
								}
								education.setTags(parser.getText());
								
							}
							break;
						case XmlPullParser.END_TAG:
							if(parser.getName().equals("item"))
							{
								number++;
								// number counts items since the last tags change. For example,
								// three items tagged A followed by one tagged B give counts 1, 2,
								// 3, 1, so two entries are kept.
								if(number<2)
									educations.add(education);
								education = null;
							}
							break;
					}
					event=parser.next();								
				}
			}
			return educations;
		}
}
