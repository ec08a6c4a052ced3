package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class BinderSearchInteractorImpl implements BinderSearchInteractor {

    private static final String LOG_TAG = "BinderSearchInteractorImpl";
    private MxBinderSdk binderSdk = SdkFactory.getBinderSdk();

    @Override
    public <T extends EntityBase> void search(String keyword, T entity, OnSearchCallback onsearchCallback) {
        // Default window: the first page, from index 0, with up to 100 results.
        search(keyword,entity,0,100,onsearchCallback);
    }

    @Override
    public <T extends EntityBase> void search(final String keyword, T entity, int fromIndex, int size, final OnSearchCallback onsearchCallback) {
        String bid = null;
        // A UserBinder gives its binder id, while any other BinderObject gives its own object id.
        // Other entity types, null, or an empty id end the search below.
        if (entity instanceof UserBinder) {
            UserBinder binder = (UserBinder)entity;
            bid = binder.getBinderId();
        } else if (entity instanceof BinderObject) {
            bid = entity.getObjectId();
        }
        // When no binder id is found, this logs and returns without calling either callback
        // method.
        if (StringUtils.isEmpty(bid)) {
            Log.w(LOG_TAG, "search(), no object!");
            return;
        }

        JsonRequest req = new JsonRequest("SEARCH_BOARD_CONTENT");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(bid);
        //keyword
        req.addDataItem("keyword", keyword);
        // fromIndex and size are sent as given, with no range check here; paging through results
        // means raising fromIndex by size on each call.
        req.addDataItem("from_index", fromIndex);
        req.addDataItem("size", size);
        Log.i(LOG_TAG, "search(), req={}", req);
        // bid is reassigned above, so a final copy is needed for the anonymous listener to capture
        // it.
        final String objectId = bid;
        binderSdk.sendRequest(req,new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String errMsg) {
                // Any non-success code goes to onSearchRequestFailed. On success, the four lists
                // start empty, so a reply with no data still reports success with empty lists.
                if(resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    List<BinderFeed> binderFeeds = new ArrayList<BinderFeed>();
                    List<BinderPage> binderPages = new ArrayList<BinderPage>();
                    List<BinderTodo> binderTodos = new ArrayList<BinderTodo>();
                    List<BinderFile> binderFiles = new ArrayList<BinderFile>();
                    JsonResponseData respData = resp.getDatas();

                    if(respData != null) {
                        List<JsonResponseData> feeds =  respData.datasWithKey("feeds");
                        if(feeds != null) {
                            // Each match keeps only its "id" plus the searched binder's id. For
                            // example, feeds [{id:"f1"}] in binder "b" gives one BinderFeed with
                            // id "f1" and object id "b", and further fields must be loaded
                            // elsewhere.
                            for(JsonResponseData feed : feeds) {
                                String feedId = feed.stringValueWithKey("id");
                                BinderFeed binderFeed = new BinderFeed();
                                binderFeed.setId(feedId);
                                binderFeed.setObjectId(objectId);
                                binderFeeds.add(binderFeed);
                            }

                        }

                        List<JsonResponseData> pages =  respData.datasWithKey("pages");
                        if(pages != null) {
                            for(JsonResponseData page : pages) {
                                String pageId = page.stringValueWithKey("id");
                                BinderPage binderPage = new BinderPage();
                                binderPage.setId(pageId);
                                binderPage.setObjectId(objectId);
                                binderPages.add(binderPage);
                            }
                        }

                        List<JsonResponseData> files =  respData.datasWithKey("files");
                        if(files != null) {
                            for(JsonResponseData file : files) {
                                String fileId = file.stringValueWithKey("id");
                                BinderFile bindFile = new BinderFile();
                                bindFile.setId(fileId);
                                bindFile.setObjectId(objectId);
                                binderFiles.add(bindFile);
                            }
                        }

                        List<JsonResponseData> todos =  respData.datasWithKey("todos");
                        if(todos != null) {
                            for(JsonResponseData todo : todos) {
                                String todoId = todo.stringValueWithKey("id");
                                BinderTodo binderTodo = new BinderTodo();
                                binderTodo.setId(todoId);
                                binderTodo.setObjectId(objectId);
                                binderTodos.add(binderTodo);
                            }
                        }
                    }
                    if(onsearchCallback != null) {
                        onsearchCallback.onSearchRequestSuccess(binderFeeds,binderPages,binderFiles,binderTodos,keyword);
                    }
                } else {
                    if(onsearchCallback != null) {
                        onsearchCallback.onSearchRequestFailed(resp.getErrorCode(),resp.getErrorDescription());
                    }
                }
            }
        });
    }
}
