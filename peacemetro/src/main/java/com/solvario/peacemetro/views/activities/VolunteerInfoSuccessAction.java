/*
 * An RxJava onNext callback for an ApiResponse wrapping PointsContent. The whole wrapper, not just
 * its content, goes to MainActivity.handlePointsResponse, so checking the response is the
 * activity's job; only create builds an instance.
 */
package com.solvario.peacemetro.views.activities;

import com.solvario.peacemetro.model.bean.ApiResponse;
import com.solvario.peacemetro.model.bean.PointsContent;

import rx.functions.Action1;

/** onNext of MainActivity's volunteer info request: calls MainActivity.handlePointsResponse. */
final class VolunteerInfoSuccessAction implements Action1<ApiResponse<PointsContent>> {
    private final MainActivity activity;

    private VolunteerInfoSuccessAction(MainActivity activity) {
        this.activity = activity;
    }

    static Action1<ApiResponse<PointsContent>> create(MainActivity activity) {
        return new VolunteerInfoSuccessAction(activity);
    }

    @Override
    public void call(ApiResponse<PointsContent> response) {
        activity.handlePointsResponse(response);
    }
}
