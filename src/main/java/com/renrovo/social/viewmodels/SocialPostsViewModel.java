/*
 * Drives the social overlay's share buttons. The constructor turns the Facebook and Twitter
 * vocabulary tags into share messages and sets three caption properties. Each doComment method
 * finds the activities that accept a plain-text ACTION_SEND. It launches those whose class names
 * appear in the matching client list, and opens the store page through doInstall when none
 * matches. The enable getters expose settings flags, and the can methods return true
 * unconditionally.
 */
package com.renrovo.social.viewmodels;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.path.IPathComposer;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.List;

public class SocialPostsViewModel extends ViewModel {
	
	/**
	 * These network names appear only in the log message written when no client matches.
	 */
	private static final String network_social_twitter = "Twitter";
	private static final String network_social_facebook = "Facebook";
	private Context context;
    private String messageShareFacebook;
    private String messageShareTwitter;
    private List<String> clientTwitter;
    private List<String> clientFacebook;
    private boolean buttonTwitterEnabled;
    private boolean buttonFacebookEnabled;
    private IAnalyticsEventTracker eventTracker;
    private IProductLogger divaLogger;
    
    public SocialPostsViewModel(
    		Context context
    		,String messageShareFacebookTag
    		,String messageShareTwitterTag
    		,boolean buttonFacebookEnabled
    		,boolean buttonTwitterEnabled
    		,List<String> packageTwitter
    		,List<String> packageFacebook
    		,IAnalyticsEventTracker eventTracker
    		,IVocabulary vocabulary
    		,IPathComposer pathComposer
    		,IProductLogger divaLogger) {
    	
    	this.context = context;
    	this.eventTracker = eventTracker;
    	this.buttonFacebookEnabled = buttonFacebookEnabled;
    	this.buttonTwitterEnabled = buttonTwitterEnabled;
    	
    	// A null tag throws NullPointerException here. An empty tag gives an empty message without
    	// consulting the vocabulary. A tag found in the word map has its word passed through
    	// pathComposer.compose. Any other tag is handed straight to getWord.
    	if (messageShareFacebookTag.equals("")) {
    		this.messageShareFacebook = "";
    	} else if (vocabulary.getWords().containsKey(messageShareFacebookTag)) {
    		this.messageShareFacebook = pathComposer.compose(vocabulary.getWord(messageShareFacebookTag));
    	} else {
    		this.messageShareFacebook = vocabulary.getWord(messageShareFacebookTag);
    	}
    	
    	// Same three-way rule as for the Facebook tag.
    	if (messageShareTwitterTag.equals("")) {
    		this.messageShareTwitter = "";
    	} else if (vocabulary.getWords().containsKey(messageShareTwitterTag)) {
    		this.messageShareTwitter = pathComposer.compose(vocabulary.getWord(messageShareTwitterTag));
    	} else {
    		this.messageShareTwitter = vocabulary.getWord(messageShareTwitterTag);
    	}
    	
        this.clientFacebook = packageFacebook;
        this.clientTwitter = packageTwitter;
        this.divaLogger = divaLogger;
        
    	// Each setter compares references, so the null fields set off a change event whenever the
    	// word returned is non-null.
    	this.setPostMessageCaption(vocabulary.getWord("diva_social_post_your_comment"));    	
    	this.setCommentButtonCaption(vocabulary.getWord("diva_social_comment_button"));
    	this.setBePartOfStreamCaption(vocabulary.getWord("diva_social_be_part_of_the_commentary"));
    }

	/**
	 * Returns true unconditionally, as do canCommentFacebook and canInstall.
	 */
	public boolean canCommentTwitter() {
        return true;
    }
    
    public void doCommentTwitter() {
    	// The store page opened by doInstall when no configured Twitter activity resolves.
    	String url = "market://details?id=com.twitter.android";
    	checkerSocial(url, clientTwitter, network_social_twitter, messageShareTwitter);
    }
    
    public boolean getFacebookEnable() {
        return buttonFacebookEnabled;
    }
    
    public boolean getTwitterEnable() {
        return buttonTwitterEnabled;
    }

    public boolean canCommentFacebook() {
        return true;
    }
    
    public void doCommentFacebook() {
    	String url = "market://details?id=com.facebook.katana";
      	checkerSocial(url, clientFacebook, network_social_facebook, messageShareFacebook);
    }
    
    public boolean canInstall() {
        return true;
    }
    
    /**
     * The string is parsed as a URI and viewed. startActivity throws ActivityNotFoundException if
     * nothing handles it.
     */
    public void doInstall(String appMarket) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(appMarket));
        context.startActivity(intent);
    }
    
    // Shares through the configured client activities; opens the store page when none of them is installed.
    private void checkerSocial(String appMarket,List<String> myClient,String networkName,String messageShare) {
        boolean isInstalled = false;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, messageShare);
        // Flags 0 applies no extra filtering. An empty result goes straight to the store fallback.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(share, 0);
        // break exits only the inner loop, so startActivity runs once for every resolved activity
        // that matches any entry. The shared intent's component is overwritten at each match.
        for (ResolveInfo resolveInfo : resolveInfos) {
            // A null client list throws NullPointerException as soon as any activity resolves.
            for (String string : myClient) {
                if (resolveInfo.activityInfo.name.equals(string)) {
                    ActivityInfo activity = resolveInfo.activityInfo;
                    // Setting an explicit package and class sends the intent straight to the
                    // matched activity.
                    ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    share.setComponent(name);
                    context.startActivity(share);
                    isInstalled = true;
                    break;
                }
            }
        }
        // Logs at DETAILED level, then opens this network's store page.
        if (!isInstalled) {
        	divaLogger.deliverLog(LoggingLevel.DETAILED, "Share module:'" + networkName + "' is not available", "warning", "sharetargets");
            doInstall(appMarket);
        }
    }
    
    /**
     * Returns a predicate that is true for strings that are neither null nor empty.
     */
    private Predicate<String> isNotEmpty() {
        return new Predicate<String>() {
            @Override
            public Boolean invoke(String obj) {
                return obj != null && !obj.equals("");
            }
        };
    }
    
    /**
     * Each caption has a public getter read by the binding and a private setter that raises a
     * change event only when the value changes.
     */
    private String postMessageCaption;
    public String getPostMessageCaption() { return postMessageCaption; }
    private void setPostMessageCaption(String postMessageCaption)
    {
        // This is a reference comparison, so equal text held in a different String object still
        // counts as a change.
        if (this.postMessageCaption != postMessageCaption)
        {
            this.postMessageCaption = postMessageCaption;
            this.raisePropertyChanged("PostMessageCaption");
        }
    }
    
	private String commentButtonCaption;
    public String getCommentButtonCaption() { return commentButtonCaption; }
    private void setCommentButtonCaption(String commentButtonCaption)
    {
        if (this.commentButtonCaption != commentButtonCaption)
        {
            this.commentButtonCaption = commentButtonCaption;
            this.raisePropertyChanged("CommentButtonCaption");
        }
    }
    
    private String bePartOfStreamCaption;
    public String getBePartOfStreamCaption() { return bePartOfStreamCaption; }
    private void setBePartOfStreamCaption(String bePartOfStreamCaption)
    {
        if (this.bePartOfStreamCaption != bePartOfStreamCaption)
        {
            this.bePartOfStreamCaption = bePartOfStreamCaption;
            this.raisePropertyChanged("BePartOfStream");
        }
    }
}
