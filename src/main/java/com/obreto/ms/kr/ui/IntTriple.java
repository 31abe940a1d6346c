package com.obreto.ms.kr.ui;

// 3개 정수를 묶는 보조 구조체
public class IntTriple
{
	/**
	 * Public fields default to zero; nothing ties cells to rows and cols.
	 */
	public int rows;
	public int cols;
	public int cells;
}
