/*
 * Keeps process-wide Tag Manager state in static fields: the TagManager, the loaded container
 * holder, and a Future for the parsed event table. The first getInstance call does three things:
 * it starts the asynchronous container load, stores the holder through a callback, and submits a
 * one-off task that reads and parses the configuration. That configuration comes from an HTTP URL
 * or, when the URL is empty, from a raw resource. map() blocks until the task has finished.
 * disposeSingletonTM releases the holder and clears the instance, so the next getInstance repeats
 * the whole setup.
 */
package com.renrovo.diva.tagmanager.manager;

import android.content.Context;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.common.Streams;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class SingletonTM {

    /**
     * Assigned on the first setup and never cleared by dispose.
     */
    private static TagManager tagManager;
    /**
     * getInstance must run before map(), which dereferences this Future.
     */
    private static Future<TagManagerObject> future;
    /**
     * Written by the background task and returned through the Future. After a re-setup it keeps
     * any earlier value until the new task overwrites it.
     */
    private static TagManagerObject TMObject;
    private static SingletonTM instance;
    private ParserEventObject parser;

    public static SingletonTM getInstance(final Context context, final String url, final int fileID, final String containerID, final IProductLogger divaLogger){

        // Only the first call, or the first after dispose, performs setup. Arguments passed on
        // later calls are ignored.
        if (instance == null) {

            instance = new SingletonTM();
            tagManager = TagManager.getInstance(context);


            final ParserEventObject parser = new ParserEventObject(divaLogger);
            PendingResult<ContainerHolder> pending = tagManager.loadContainerPreferNonDefault(containerID, 0);
            // The callback, which has a 2-second timeout, stores the holder whatever its status,
            // so dispose can release it. A successful status only adds a log line.
            pending.setResultCallback(new ResultCallback<ContainerHolder>() {
                @Override
                public void onResult(ContainerHolder containerHolder) {
                    ContainerHolderSingleton.setContainerHolder(containerHolder);
                    if (containerHolder.getStatus().isSuccess()) {
                        divaLogger.deliverLog( LoggingLevel.DEBUG, "Loaded containerID : "+containerID, "error","tag manager");
                    }
                }
            }, 2, TimeUnit.SECONDS);
            tagManager.setVerboseLoggingEnabled(true);

            // A single-thread pool runs the one configuration task.
            ExecutorService pool = Executors.newFixedThreadPool(1);
            Callable<TagManagerObject> call = new Callable<TagManagerObject>() {

            public TagManagerObject call() throws Exception {

                // An empty url selects the embedded raw resource fileID; any other url is fetched
                // over HTTP.
                if(url.equals("")) {
                    String source = "";
                    InputStream inputJson = null;
                    try {
                        inputJson = context.getResources().openRawResource(fileID);
                        // If reading fails, source stays empty and is still passed to the parser.
                        source = Streams.readAllText(inputJson);
                    } catch (IOException e) {
                        divaLogger.deliverLog( LoggingLevel.DEBUG, "failed to read stream of file","error","tracking");
                    } finally {
                        // The stream is closed even when reading fails, and a failure while
                        // closing is ignored.
                        try {
                            if(inputJson != null)
                                inputJson.close();
                        } catch (IOException e) {
                            //swallow
                        }
                    }
                    TMObject = parser.parse(source);
                }else{
                    IContentProvider<String> contentProvider = new HttpTextProvider();
                    Exceptional<String> source = contentProvider.getContent(url);
                    // There are three outcomes. No value sets TMObject to null and logs an access
                    // error. A non-empty body is parsed, and a null result is logged as a parse
                    // error. An empty body logs a parse error but leaves TMObject at its previous
                    // value.
                    if(!source.hasValue()){
                        TMObject = null;
                        divaLogger.deliverLog( LoggingLevel.STANDARD, "Settings file: Error accessing the configuration file path '"+ url + "'. Tracking provider: TagManager, configuration section: tracking, parameter in items: setting2.","error","tracking");
                    }else if( !source.value().equals("")) {
                        TMObject = parser.parse(source.value());
                        if(TMObject == null)
                            divaLogger.deliverLog( LoggingLevel.STANDARD, "Settings file: Error parsing the configuration file path '" + url + "'. Tracking provider: TagManager, configuration section: tracking, parameter in items: setting2.","error","tracking");
                    } else
                        divaLogger.deliverLog( LoggingLevel.STANDARD, "Settings file: Error parsing the configuration file path '"+ url + "'. Tracking provider: TagManager, configuration section: tracking, parameter in items: setting2.","error","tracking");
                }


                return TMObject;
            }};
            future = pool.submit(call);
        }
        return instance;
    }

    /**
     * future.get() blocks the calling thread until the task finishes. Interruption or a task
     * exception prints the stack trace and returns null. A null TMObject also returns null.
     */
    public static Map<String, List<Map<String, Object>>> map()
    {
       Map<String, List<Map<String, Object>>> map2 = null;

        try {
            TagManagerObject TMObject = future.get();
            if(TMObject!=null)
                map2 = TMObject.trackingMap;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return map2;
    }

    /**
     * Null until the first getInstance call.
     */
    public static TagManager getTagManager()
    {
        return tagManager;
    }

    public static void disposeSingletonTM()
    {
        // The holder is null if the container callback has not fired yet, so release is skipped in
        // that case.
        if(instance != null) {
            // the container may not have been loaded yet
            ContainerHolder holder = ContainerHolderSingleton.getContainerHolder();
            if (holder != null)
                holder.release();
            // With instance null, the next getInstance creates a new container load and a new
            // Future.
            instance = null;
        }
    }

    public static class ContainerHolderSingleton {
        /**
         * Written by the container load callback and read by disposeSingletonTM.
         */
        private static ContainerHolder containerHolder;

        private ContainerHolderSingleton() {}

        /**
         * Utility class for the Container Holder Singleton. This class provides the getter for the container holder.
         *
         * @return Returns the Async loaded Container.
         */
        public static ContainerHolder getContainerHolder() {
            return containerHolder;
        }

        /** Sets the container holder to the specified container holder.
         *
         * @param c ContainerHolder that should be used as the singleton.
         */
        public static void setContainerHolder(ContainerHolder c) {
            containerHolder = c;
        }
    }

}
