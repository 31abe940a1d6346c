/*
 * Plays a paged comic, either the intro (chapter 0) or a chapter story that ends on a cover page
 * with the enemy art, title and a replay hint. startChapter arms a fade-in, and updateFade, run
 * each frame, loads the pages at full black. A tap on the final page sets phase 2, and that fade's
 * midpoint either releases the pages (replay) or moves on via guildPanel.nextChapter. draw renders
 * the backdrop, the current page and the arrow buttons. changePage steps pageIndex for arrow ids
 * 301 and 302. restartChapter loads pages at once for replays.
 */
package com.obreto.ms.battle;

import com.landetix.render.FrameSet;
import com.obreto.ms.kr.TextRenderer;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteLoader;

public class ToonPlayer {
	
	/**
	 * Holds the first part's pages. A pageIndex below its frameCount picks a frame here, and
	 * higher indices read secondPages.
	 */
	FrameSet firstPages;
	FrameSet secondPages;
	/**
	 * Enemy sheet for the chapter cover. It is loaded only when chapter > 0, so it stays null for
	 * the intro.
	 */
	Sprite coverArt;
	/**
	 * Frame 0 is the backdrop, and frames 2 and 3 are the back and forward arrow buttons.
	 */
	FrameSet background;
	
	private int pageIndex;
	private int chapter;
	/**
	 * Advanced on each draw and wrapped between frameStart and frameEnd, which are taken from the
	 * chapter enemy's idle range.
	 */
	private int frameCounter;
	/**
	 * Total pages over both parts. For a chapter, the extra index pageCount means the cover page.
	 */
	private int pageCount;
	private int frameStart;
	private int frameEnd;
	
	private int phase; // 0: idle, 1: fading in (pages load), 2: fading out (pages release)
	
	GameView game;
	com.landetix.render.TextRenderer renderer;
	
	TextRenderer textRenderer;

	boolean skipMode;
	
	/**
	 * Step within a 20-step fade. The screen is fully black at 10, which is when pages load or
	 * release.
	 */
	private int fadeTimer;
	
	/**
	 * Indexed by GameView.language, then chapter - 1, so only chapters 1 to 12 have titles.
	 */
	public static String[][] chapterTitles = {
		// KOREAN
		{"본가나이트", "에그봇", "문어버스", "슈퍼그라데이션", "거대석상", "아이스건", "싸가이언죠", "왕주먹", "외계인노동자", "무대포", "사가이오닉", "대두마린"},
		// ENGLISH
		{"Bonga Knight", "Eggbot", "Octopus Bus", "Super Gradation", "Giant Stone Statue", "Ice Gun", "Sagaiyan Joe", "King Fist", "Alien Worker", "Napoleon", "Sagaigonic", "Big Head Marine" }
			}
		; 
	
	public ToonPlayer(GameView game) {
		this.game = game;
		
		renderer = GameView.renderer2D;
		textRenderer = this.game.textRenderer;
		
		// Starts at -1. startChapter sets it to 0 when it arms a fade.
		fadeTimer = -1;
	}
	
	/**
	 * Chapter n reads webtoon(n-1)_0 and _1, plus the two-digit enemy_s sheet. For example,
	 * chapter 3 loads webtoon2_0.ida, webtoon2_1.ida and enemy_s02.fda.
	 */
	public void loadPages() {
		if (chapter > 0) {
			firstPages = new FrameSet();
			SpriteLoader.loadFrameSetFile(firstPages, String.format("webtoon%01d_%01d.ida", chapter-1, 0));
			
			secondPages = new FrameSet();
			SpriteLoader.loadFrameSetFile(secondPages, String.format("webtoon%01d_%01d.ida", chapter-1, 1));
			
			coverArt = new Sprite();
			SpriteLoader.loadSheetFile(coverArt, String.format("enemy_s%02d.fda", chapter-1));
		}
		else {
			// Intro parts come from raw resources when marketType is 2, and from files otherwise.
			// The backdrop below follows the same rule.
			switch (GameView.marketType) {
			case 2: {
				firstPages = new FrameSet();
				SpriteLoader.loadFrameSetResource(firstPages, com.obreto.ms.gcm.R.raw.intro0_part00);
				
				secondPages = new FrameSet();
				SpriteLoader.loadFrameSetResource(secondPages, com.obreto.ms.gcm.R.raw.intro1_part00);
				break;
			}
			default: {
				firstPages = new FrameSet();
				SpriteLoader.loadFrameSetFile(firstPages, "intro0_part00.ida");
				
				secondPages = new FrameSet();
				SpriteLoader.loadFrameSetFile(secondPages, "intro1_part00.ida");
			}
			}
		}
		
		switch (GameView.marketType) {
		case 2: {
			background = new FrameSet();
			SpriteLoader.loadFrameSetResource(background, com.obreto.ms.gcm.R.raw.toon_bg);
			break;
		}
		default: {
			background = new FrameSet();
			SpriteLoader.loadFrameSetFile(background, "toon_bg.ida");
		}
		}
		
		// Example: 5 and 4 frames give pageCount 9, so the intro's last page is index 8, while a
		// chapter's cover sits at index 9.
		pageCount = firstPages.frameCount + secondPages.frameCount;
	}
	
	/**
	 * Only resets state and arms a fade-in. The pages are loaded later by updateFade at the fade's
	 * midpoint.
	 */
	public void startChapter(int chapter) {
		this.chapter = chapter;
		
		pageIndex = 0;
		fadeTimer = 0;
		phase = 1;
		skipMode = false;
		
		if (chapter > 0) {
			// enemyGroups is 0-based, so chapter 1 reads enemyGroups[0].
			UnitData unit = GameView.enemyGroups[chapter-1];
			frameCounter = frameStart = unit.idleStart;
			frameEnd = unit.idleEnd;
		}
	}
	
	/**
	 * Acts only on touch state 0. It registers arrow hits with blockPanel using the same
	 * visibility rules as draw.
	 */
	public void onInput(Actor touch) {
		if (touch.state == 0) {
			if (pageIndex != 0) {
				GameView.sceneManager.blockPanel.touchButton(background, 2, 13.f, 331.f, 301, touch);
			}
			
			// The intro has no cover, so forward is offered only up to pageCount - 2. A chapter
			// offers it up to pageCount - 1, so the last step lands on the cover.
			if (chapter == 0 && pageIndex < pageCount -1) {
				GameView.sceneManager.blockPanel.touchButton(background, 3, 1079.f, 324.f, 302, touch);
			}
			else if (chapter > 0 && pageIndex < pageCount) {
				GameView.sceneManager.blockPanel.touchButton(background, 3, 1079.f, 324.f, 302, touch);
			}
			
			// A tap that hits no button ends the toon, on the last page for the intro or on the
			// cover page for a chapter. It fades out (phase 2 releases the pages at full black),
			// in replay mode too.
			if (GameView.sceneManager.blockPanel.activeAction == -1) {
				if (chapter == 0) {
					if (pageIndex == pageCount - 1) {
						if (!skipMode)
							phase = 2;
						else
							phase = 2;
					}
				}
				else {
					if (pageIndex == pageCount) {
						if (!skipMode)
							phase = 2;
						else
							phase = 2;
					}
				}
			}
		}
	}
	
	/**
	 * Releases every loaded set and nulls it, so draw must not run again before loadPages.
	 * coverArt is null for the intro, hence the check.
	 */
	public void releasePages() {
		SpriteLoader.releaseFrameSet(firstPages);
		firstPages = null;
		
		SpriteLoader.releaseFrameSet(secondPages);
		secondPages = null;
		
		SpriteLoader.releaseFrameSet(background);
		background = null;
		
		if (coverArt != null) {
			SpriteLoader.releaseSheet(coverArt);
			coverArt = null;
		}
	}
	
	/**
	 * Replay entry: it loads pages at once with no fade-in and sets skipMode, so the closing fade
	 * releases the pages instead of advancing the chapter.
	 */
	public void restartChapter(int chapter) {
		this.chapter = chapter;
		
		loadPages(); 
		pageIndex = 0;
		
		skipMode = true;
		
		GameView.inVideoScene = true;
	}
	
	public void draw() {
		this.renderer.drawGlyph(background, 0, 0, 0);
		this.renderer.drawGlyphFlippedQuad(background, 1, background.frames[0].width-1, background.frames[0].height, 0, 0, 270.f, 1.0f);
		
		int pageOffset;
		
		// Maps the overall index into one part. For example, with 5 frames in firstPages, index 7
		// shows frame 2 of secondPages.
		if (pageIndex < firstPages.frameCount)
			pageOffset = pageIndex;
		else
			pageOffset = pageIndex - firstPages.frameCount;
		
		FrameSet page;
		
		if (pageIndex < firstPages.frameCount) {
			page = firstPages;
		}
		else {
			page = secondPages;
		}
		
		// Every intro index and each chapter index below pageCount shows a comic page. Chapter
		// index pageCount shows the cover.
		if ((chapter > 0 && pageIndex < pageCount) || chapter == 0) { 
			this.renderer.setVertexColor(0.f, 0.f, 0.f, 1.f);
			this.renderer.drawRect(130.f, 97.f, 940.f, 525.f);
			
			// Centres the page on the render size, over the black panel drawn just before it.
			this.renderer.drawGlyph(page, pageOffset, (this.game.renderWidth-page.frames[pageOffset].width)/2, (this.game.renderHeight - page.frames[pageOffset].height)/2);
		}
		else {
			// chapter cover page shown after the last comic page
			this.renderer.drawSprite(coverArt, 600, 486.f, 0);
			
			textRenderer.setTextStyle(1, 34, 44, 44, 159, 255);
			textRenderer.drawText2("Chapter " + (chapter + 1), 598.f, 534.f, 0, 20);
			
			textRenderer.setTextStyle(1, 36, 0, 0, 0, 255);
			textRenderer.drawText2(chapterTitles[GameView.language][chapter-1], 598.f, 581.f, 0, 20);
			
			textRenderer.setTextStyle(1, 18, 153, 153, 153, 255);
			switch (GameView.language) {
				case 1: {
					textRenderer.drawText2("*You can replay the cartoon in the set-up menu.", 598.f, 686.f, 0, 20);
					break;
				}
				case 0: {
					textRenderer.drawText2("* 만화는 설정창에서 다시볼 수 있습니다.", 598.f, 686.f, 0, 20);
					break;
				}
				default: { }
			}
		}
		
		if (pageIndex != 0) {
			GameView.sceneManager.blockPanel.drawButton(background, 2, 13.f, 331.f, 301, 0);
		}
		
		// The forward arrow follows the same range as in onInput, so changePage never goes past
		// the last valid index.
		if (chapter == 0 && pageIndex < pageCount -1) {
			GameView.sceneManager.blockPanel.drawButton(background, 3, 1079.f, 324.f, 302, 0);
		}
		else if (chapter > 0 && pageIndex < pageCount) {
			GameView.sceneManager.blockPanel.drawButton(background, 3, 1079.f, 324.f, 302, 0);
		}
		
		// The post-increment compares the old value. With frameStart 10 and frameEnd 14, the
		// counter goes 11, 12, 13, then wraps to 10.
		if (this.frameCounter++ >= this.frameEnd - 1)
			this.frameCounter = this.frameStart;
		
		GameView.sceneManager.blockPanel.updateOverlayAction();
	}
	
	/**
	 * The range is kept by the arrow rules: back exists only when pageIndex != 0, and forward only
	 * below the last valid index.
	 */
	public void changePage(int buttonId) {
		switch (buttonId) {
		case 301: {
			pageIndex--;
			break;
		}
		case 302: {
			pageIndex++;
			break;
		}
		default: { }
		}
	}
	
	/**
	 * Runs each frame while phase is non-zero. Steps 1 to 9 darken, 10 is fully black and 11 to 19
	 * lighten.
	 */
	public void updateFade() {
		if (phase == 0)
			return;
		
		if (fadeTimer > 0) {
			float alpha;
			
			// For example, step 13 gives alpha 0.7 and step 4 gives 0.4.
			if (fadeTimer > 10)
				alpha = (20 - fadeTimer) * 0.1f;
			else
				alpha = 1.f - ((10 - fadeTimer)*0.1f);
			
			this.renderer.setVertexColor(0.f, 0.f, 0.f, alpha);
			this.renderer.drawRect(0-10, 0-10, this.game.renderWidth+20, this.game.renderHeight+20);
		}
		
		// At full black the video-scene flag flips and the phase's work runs, so loading and
		// releasing stay hidden.
		if (fadeTimer == 10) {
			GameView.inVideoScene = !GameView.inVideoScene;
			if (phase == 1) 
				loadPages();
			else if (skipMode)
				releasePages();
			else
				GameView.sceneManager.guildPanel.nextChapter();
		}
		
		fadeTimer++;
		// After 20 steps the timer resets and phase returns to idle, which stops further fade
		// work.
		if (fadeTimer == 20) {
			fadeTimer = 0;
			phase = 0;
		}
	}
}
