package com.jalbeza.mprms.lib.NxCoreSaturn;

/**
 * Two 32-bit fields make up the 8 bytes mentioned in the comment, so the field order and types
 * must not change.
 */
class requestSearchInfo { //sizeof(requestSearchInfo) == 8
	int startTime;   /* 시작시간 */
	int endTime;     /* 끝시간 */
	
}
