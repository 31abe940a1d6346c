package com.obreto.ms.kr.ui;

import com.landetix.render.FrameSet;
import com.landetix.render.Renderer;
import com.landetix.render.Sprite;
import com.obreto.ms.battle.DataTables;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.TextRenderer;

/**
 * Draws the guild-result and skill-list popups. Each call redraws the whole panel from the current
 * scene and save data.
 */
public class PopupDialog {
	public static int selectedIndex = -1;
	public int state;
	private float scale;
	private float alpha;
	Sprite animation;
	FrameSet atlas;
	FrameSet background;
	public int frame;
	public int mode2;
	public float[] scrollState;
	GameView gameView;
	GameScene screen;
	Renderer renderer;
	TextRenderer textRenderer;
	private float baseScale;
	private int[][] stats;
	private float[] positions;

	private void drawGuildPanel(){

		float f = this.scale / this.baseScale;
		this.drawBackdrop();
		// Centres the 1200-wide panel horizontally at the current scale.
		float left = (screen.screenWidth - 1200*this.scale) / 2;
		float top = 358.0f - this.atlas.frames[0].width / 2*this.scale;
		renderer.drawGlyphQuadAlt(this.atlas, 0, left, top + this.atlas.frames[0].width, this.atlas.frames[0].width, screen.screenWidth, this.atlas.frames[0].width / 2, this.atlas.frames[0].height / 2, 0.0f, 0.0f, 270.0f);
		this.renderer.drawGlyphFlippedScaled(this.background,0,198-this.background.frames[0].width*0.63f/2,205-this.background.frames[0].height*0.63f,0.63f);
		if (GameView.sceneManager.current.slotIndex == 0) {
			renderer.drawGlyphFlippedScaled(atlas,4,113,155,1);
		}

		textRenderer.setTextStyle(1, 24, 216, 255, 0, 255);
		{
			// stats[0][1] is zero-based: it is shown plus one here and used directly as the
			// rewardValues column below.
			String str=DataTables.StaticTables.skillNames[GameView.language][stats[0][0]]+" Lv."+(stats[0][1]+1);
			textRenderer.drawText2(str, 318, 149, -1, 0);
		}
		renderer.drawGlyph(atlas,2,285,174);
		// Progress fraction of slotIndex over stats[1][1]. The 1.f forces float division, so 3 of
		// 12 gives 0.25 and the bar spans a quarter of frame 3. A zero stats[1][1] yields Infinity
		// or NaN, not an exception.
		float cellWidth=1.f*GameView.sceneManager.current.slotIndex/stats[1][1]*atlas.frames[3].width;
		renderer.drawGlyphQuad(atlas, 3, 290, 180, 0,0, cellWidth,atlas.frames[3].height);
		textRenderer.setTextStyle(1, 19, 255, 255, 255, 255);
		textRenderer.setOutlineColor(0, 0, 0, 255);
		{
			// The percentage is truncated, so 5 of 12 shows 41% rather than 42%.
			String str=GameView.sceneManager.current.slotIndex+"/"+stats[1][1]+"("+(int)(1.f*GameView.sceneManager.current.slotIndex/stats[1][1]*100)+"%)";
			textRenderer.drawText2(str, 763, 159, -1, 10);
		}
		renderer.drawGlyph(atlas, 5, 802, 106);
		textRenderer.setTextStyle(1, 20, 0, 0, 0, 255);

		{
			// The reward is the table value scaled through fitScale by the same fraction as the
			// bar, then truncated to int before comma formatting.
			String str="+"+MiscUtils.formatWithCommas((int)(DataTables.StaticTables.rewardValues[stats[0][0]][stats[0][1]]*fitScale(1.f*GameView.sceneManager.current.slotIndex/stats[1][1])));
			textRenderer.drawText2(str, 851, 179, -1, 20);
			textRenderer.setTextStyle(1, 16, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);

			// Only languages 0 and 1 set a message here.
			switch(GameView.language) {
				case 0:
					str = "\ud68d\ub4dd\ud55c  \ud6c8\uc7a5\uc740 \ubd80\ub300 $37\uc2dc\uc98c\uc810\uc218\uc640,$n$01\ubd80\ub300 $08\ub808\ubca8 \uacbd\ud5d8\uce58$01\uc5d0 \ud569\uc0b0\ub429\ub2c8\ub2e4.";
					break;
				case 1:
					str = "Obtained badges will be applied to $nguild’s $37Season Score and $01guild $08level EXP.";
					break;
			}
			textRenderer.drawText2(str,915, 164, -1, 0);
		}

		// The member rows below are clipped to this list area. The scrollbar and footer come after
		// resetProjection so they are not clipped.
		renderer.setViewport(32, 210, 1200, 361);

		int eliminatedIconX = 94;

		// Rows are placed by rank, not by list order: a member with rank r lands in row r-1. A
		// rank held by nobody gets the left-the-guild notice. Two members with the same rank draw
		// over each other.
		for (int visibleIndex=0;visibleIndex<GameView.sceneManager.current.memberList.size();visibleIndex++) {
			int matchedMemberIndex = -1;
			for(int i=0;i<GameView.sceneManager.current.memberList.size();i++) {
				if (visibleIndex+1==GameView.sceneManager.current.memberList.get(i).rank) {
					// Row pitch is 60, shifted up by the scroll offset. Row 2 at scroll 30 sits at
					// 2*60+212-30 = 302.
					drawCardAtInt(94.0f, visibleIndex*60+212-this.scrollState[0], visibleIndex, i);
					// This is used only as a found flag; its value is never read.
					matchedMemberIndex = visibleIndex;
				}
			}
			// no member holds this rank any more
			if (matchedMemberIndex<0) {
				float rowY=visibleIndex*60+212-this.scrollState[0];
				renderer.drawGlyphTintedSized(this.atlas,1,eliminatedIconX,rowY,1.1f, 1);
				textRenderer.setTextStyle(1, 21, 255, 10, 0, 0);
				switch (GameView.language){
					case 0:textRenderer.drawText2("부대를 탈퇴한 유저입니다.", 500+eliminatedIconX, 29+rowY, 0, 20);
						break;
					case 1:textRenderer.drawText2("This user has left the guild.", 500+eliminatedIconX, 29+rowY, 0, 20);
						break;
				}
			}
		}

		renderer.resetProjection();
		// scrollbar
		if (this.scrollState[1] > 0.0f){
			this.renderer.setVertexColor(0.0f, 0.0f, 0.0f, 1);
			renderer.drawRect(1179, 214, 2, 352);
			// The thumb travels 299 px, which is the 352 px track minus the 53 px thumb. At
			// scrollState[0] equal to scrollState[1] it sits at 513 and ends at 566, the track
			// bottom.
			float scrollbarY = 214+299 * this.scrollState[0]/ this.scrollState[1];
			renderer.setVertexColor(0, 0.5176471f, 0.6666667f, 1.0f);
			renderer.drawRect(1179, scrollbarY, 2, 53);
		}
		textRenderer.setTextStyle(1, 16, 255, 255, 255, 255);
		switch (GameView.language){
			case 0:
				textRenderer.drawText2("* 개인 보상은 $17수신함으로$01 지급되었습니다.",123, 580, -1, 0);
				textRenderer.drawText2("* 거대 외계인을 $38완전격파$01하면 다음 외계인으로 넘어갑니다.",123, 603, -1, 0);
				break;
			case 1:
				textRenderer.drawText2("* Individual reward has been sent to $17mailbox.",123, 580, -1, 0);
				textRenderer.drawText2("* You'll move onto next Alien once you defeat current giant alien in $38Complete Victory.",123, 603, -1, 0);
				break;
		}
		this.screen.blockPanel.drawFrame(GameView.commonImage,59,860,574,1000,0);
		textRenderer.setTextStyle(1, 23, 255, 255, 255, 255);
		textRenderer.setOutlineColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(ButtonLabels.labels[GameView.language],MenuScreen.iconX + MenuScreen.iconWidth / 2F,
				MenuScreen.iconY + MenuScreen.iconHeight / 2F, 20, -2, MenuScreen.uiScale, MenuScreen.uiScale);
	}
	private void drawSkillList() {
		float scaleDelta = this.scale / this.baseScale;
		this.drawBackdrop();
		float left = (screen.screenWidth - MenuScreen.frameSet.frames[151].width * this.scale) / 2;
		float top = 358.0f - MenuScreen.frameSet.frames[151].height / 2 * this.scale;
		this.renderer.drawGlyphFlippedScaled(MenuScreen.frameSet, (int) 151, left, top, this.scale);
		String str = "";
		for (int index = 0; index < 3; index++) {
			// The three skill rows are 111 base units apart. All offsets are in base units
			// multiplied by scaleDelta, the ratio of the current popup scale to baseScale.
			float x = left + 30.0f * scaleDelta, y = top + (30 + index * 111) * scaleDelta;
			renderer.drawGlyphAltSized(GameView.sceneManager.current.iconSet,29,x,y,1*scaleDelta,1.8f*scaleDelta);
			// A level above 0 means the skill is owned. skillValues rows are zero-based, so level
			// L reads row L-1. Owned skills use sprite frame index*2+4; unowned ones use the next
			// frame.
			if (GameView.saveData.skillLevels[index] > 0) {
				this.renderer.drawSpriteFlipped(GameView.sceneManager.current.animation, index * 2 + 4, x + 11.0f * scaleDelta, y + 12.0f * scaleDelta, scaleDelta);
				textRenderer.setTextStyle(1, 17 , 40,61,109,255);
				// skillValues column index+1 fills the "스킬" placeholder and column 0 fills the
				// escaped one (skill 0 only). Column 4 is the cooldown. Skill 2's value is cast to
				// int so it prints without a decimal.
				switch (index){
					case 0:
						str=DataTables.StaticTables.skillTitles[GameView.language][index];
						str=MiscUtils.replaceAll(str
								,"스킬",DataTables.StaticTables.skillValues[GameView.saveData.skillLevels[index]-1][index+1]+"");
						str=MiscUtils.replaceAll(str,"\uc2a4\ud0ef",""+DataTables.StaticTables.skillValues[GameView.saveData.skillLevels[index]-1][0]);
						break;
					case 1:
						str=DataTables.StaticTables.skillTitles[GameView.language][index];
						str=MiscUtils.replaceAll(str
								,"스킬",DataTables.StaticTables.skillValues[GameView.saveData.skillLevels[index]-1][index+1]+"");
						break;
					case 2:
						str=DataTables.StaticTables.skillTitles[GameView.language][index];
						str=MiscUtils.replaceAll(str
								,"스킬",(int)(DataTables.StaticTables.skillValues[GameView.saveData.skillLevels[index]-1][index+1])+"");
						break;
				}
				textRenderer.drawTextScaled(str,x + 107.0f * scaleDelta,y + 35.0f * scaleDelta, 0, -1, scaleDelta, scaleDelta);
				textRenderer.setTextStyle(1, 15, 174,0,255,255);
				switch (GameView.language){
					case 0:
						str=	"* 쿨타임 "+MiscUtils.formatSeconds((int)DataTables.StaticTables.skillValues[GameView.saveData.skillLevels[index]-1][4]);
						break;
					case 1:
						str="* Cooldown "+MiscUtils.formatSeconds((int)DataTables.StaticTables.skillValues[GameView.saveData.skillLevels[index]-1][4]);
						break;
				}
				textRenderer.drawTextScaled(str,x + 107.0f * scaleDelta,y + 77.0f * scaleDelta, 0, -1, scaleDelta, scaleDelta);
			} else {
				this.renderer.drawSpriteFlipped(GameView.sceneManager.current.animation, index * 2 + 4+1, x + 11.0f * scaleDelta, y + 12.0f * scaleDelta, scaleDelta);
				textRenderer.setTextStyle(1, 17 , 40,61,109,255);
				switch (GameView.language){
					case 0:
						str="구매후 사용 가능합니다.";
						break;
					case 1:
						str="Available after purchase.";
						break;
				}
				textRenderer.drawTextScaled(str,x + 108.0f * scaleDelta,y + 38.0f * scaleDelta, 0, -1, scaleDelta, scaleDelta);
			}

			textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
			{
				str=DataTables.StaticTables.skillShortNames[GameView.language][index]+" Lv."+GameView.saveData.skillLevels[index]+"/"+15;
				textRenderer.drawTextScaled(str,x + 108.0f * scaleDelta,y + 13.0f * scaleDelta, 0, -1, scaleDelta, scaleDelta);
			}
			// The next-level preview and buy cost appear only below the cap of 15. At 15 the MAX
			// LEVEL label replaces them.
			if (GameView.saveData.skillLevels[index] < 15) {
				renderer.drawGlyphFlippedScaled(MenuScreen.frameSet,39,x+318*scaleDelta,y+23*scaleDelta,scaleDelta);
				this.renderer.drawSpriteFlipped(GameView.sceneManager.current.animation, index * 2 + 4, x + 372.0f * scaleDelta, y + 12.0f * scaleDelta, scaleDelta);
				textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
				String str2 = DataTables.StaticTables.skillShortNames[GameView.language][index]+" Lv."+(GameView.saveData.skillLevels[index]+1)+"/"+15;
				textRenderer.drawTextScaled(str2,x + 470.0f * scaleDelta,y + 13.0f * scaleDelta, 0, -1, scaleDelta, scaleDelta);
				textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
				if (GameView.saveData.skillLevels[index] >= 0) {
					// The preview reads row skillLevels[index], which is the next level's row,
					// because the rows are zero-based.
					switch (index){
						case 0:
							str2=DataTables.StaticTables.skillTitles[GameView.language][index];
							str2=MiscUtils.replaceAll(str2
									,"스킬",DataTables.StaticTables.skillValues[GameView.saveData.skillLevels[index]][index+1]+"");
							str2=MiscUtils.replaceAll(str2,"\uc2a4\ud0ef",""+DataTables.StaticTables.skillValues[GameView.saveData.skillLevels[index]][0]);
							break;
						case 1:
							str2=DataTables.StaticTables.skillTitles[GameView.language][index];
							str2=MiscUtils.replaceAll(str2
									,"스킬",DataTables.StaticTables.skillValues[GameView.saveData.skillLevels[index]][index+1]+"");
							break;
						case 2:
							str2=DataTables.StaticTables.skillTitles[GameView.language][index];
							str2=MiscUtils.replaceAll(str2
									,"스킬",(int)(DataTables.StaticTables.skillValues[GameView.saveData.skillLevels[index]][index+1])+"");
							break;
					}
				}
				textRenderer.drawTextScaled(str2,x + 469.0f * scaleDelta,y + 35.0f * scaleDelta, 0, -1, scaleDelta, scaleDelta);
				textRenderer.setTextStyle(1, 15, 174,0,255,255);
				{
					switch (GameView.language){
						case 0:
							str2="* 쿨타임 "+MiscUtils.formatSeconds((int)DataTables.StaticTables.skillValues[GameView.saveData.skillLevels[index]][4]);
							break;
						case 1:
							str2="* Cooldown "+MiscUtils.formatSeconds((int)DataTables.StaticTables.skillValues[GameView.saveData.skillLevels[index]][4]);
							break;
					}
				}
				textRenderer.drawTextScaled(str2, x + 469.0f * scaleDelta,y + 77.0f * scaleDelta, 0, -1, scaleDelta, scaleDelta);

				// The cost icon frame differs for skill 2.
				int lv5buy14_no_frame2 =14;
				if (index==2) {
					lv5buy14_no_frame2 =19;
				}

				if (this.mode2 == 0) {
					renderer.drawGlyphFlippedScaled(GameView.sceneManager.current.iconSet, 30, x + 689.0f * scaleDelta, y + 26.0f * scaleDelta, scaleDelta);
					textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
					textRenderer.setOutlineColor(0, 0, 0, 255);
					// skillCosts is indexed by the current level, giving the cost of the next one.
					str = "+" +MiscUtils.formatWithCommas(DataTables.StaticTables.skillCosts[GameView.saveData.skillLevels[index]][index]);
					// width is half the text plus 4. The icon goes that far left of the button
					// centre, then the text starts just right of the icon. With 60 px of text and
					// a 50 px icon, the icon sits at centre-34 and the text at centre-21.
					float width = 4.0f + TextRenderer.measureWidth(str, -1.0f)/2;
					renderer.drawGlyphSized(GameView.commonImage, lv5buy14_no_frame2, x + (689.0f + GameView.sceneManager.current.iconSet.frames[30].width / 2 - width) * scaleDelta,y + (26.0f + GameView.sceneManager.current.iconSet.frames[30].height / 2) * scaleDelta ,scaleDelta*0.44f);
					width-=GameView.commonImage.frames[lv5buy14_no_frame2].width*0.44f/2+2;
					textRenderer.drawTextScaled(str, x + (689.0f + GameView.sceneManager.current.iconSet.frames[30].width/2 -width) * scaleDelta, y + (26.0f + MenuScreen.frameSet.frames[32].height/2 - 12) * scaleDelta, 0, -1, scaleDelta, scaleDelta);
				}else{
					// In this mode positions are not multiplied by scaleDelta. The cost layout is
					// scaled by uiScale instead.
					screen.blockPanel.drawFrame(GameView.sceneManager.current.iconSet, 30, x + (689.0f ) , y + (26.0f ), index+1652, 0);
					textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
					textRenderer.setOutlineColor(0, 0, 0, 255);
					str = "+" +MiscUtils.formatWithCommas(DataTables.StaticTables.skillCosts[GameView.saveData.skillLevels[index]][index]);
					float width = (4.0f + TextRenderer.measureWidth(str, -1.0f)/2) * MenuScreen.uiScale;
					renderer.drawGlyphSized(GameView.commonImage, lv5buy14_no_frame2, x + (689.0f + GameView.sceneManager.current.iconSet.frames[30].width / 2 - width) ,y + (26.0f + GameView.sceneManager.current.iconSet.frames[30].height / 2) ,0.44f*MenuScreen.uiScale);
					width-=(GameView.commonImage.frames[lv5buy14_no_frame2].width*0.44f/2+2)*MenuScreen.uiScale;
					textRenderer.drawTextScaled(str, x + (689.0f + GameView.sceneManager.current.iconSet.frames[30].width/2 -width) * scaleDelta, y + (26.0f + MenuScreen.frameSet.frames[32].height/2 - 12) * scaleDelta, 0, -1, MenuScreen.uiScale, MenuScreen.uiScale);
				}
			} else {
				renderer.drawGlyphFlippedScaled(MenuScreen.frameSet, 32, x + 689.0f * scaleDelta, y + 26.0f * scaleDelta, scaleDelta);
				textRenderer.setTextStyle(1, 23, 255, 255, 255, 255);
				textRenderer.setOutlineColor(0, 0, 0, 255);
				switch (GameView.language){
					case 0:
						textRenderer.drawTextScaled("최대레벨", x + (689.0f + MenuScreen.frameSet.frames[32].width/2) * scaleDelta, y + (26.0f + MenuScreen.frameSet.frames[32].height/2) * scaleDelta, 20, -2, scaleDelta, scaleDelta);
						break;
					case 1:
						textRenderer.drawTextScaled("MAX LEVEL", x + (689.0f + MenuScreen.frameSet.frames[32].width/2) * scaleDelta, y + (26.0f + MenuScreen.frameSet.frames[32].height/2) * scaleDelta, 20, -2, scaleDelta, scaleDelta);
						break;
				}
			}
		}

		textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
		switch (GameView.language){
			case 0:
				textRenderer.drawTextScaled("* 스킬 재 사용시 스킬 쿨타임이 남아있으면 사용할 수 없습니다."
						, left + 472.0f * scaleDelta, top + 378.0f * scaleDelta, 20, -1, scaleDelta, scaleDelta);
				break;
			case 1:
				textRenderer.drawTextScaled("* You can’t re-use the skill if there is remaining skill cooldown."
						, left + 472.0f * scaleDelta, top + 378.0f * scaleDelta, 20, -1, scaleDelta, scaleDelta);
				break;
		}
		if(this.mode2==0) {
			renderer.drawGlyphFlippedScaled(MenuScreen.frameSet, 152, left - 74.0f * scaleDelta, top + 390.0f * scaleDelta, scaleDelta);
		}else{
			this.screen.blockPanel.drawFrame(MenuScreen.frameSet, 152, left - 74.0f , top + 390.0f , 1000, 0);
		}

		// selectedIndex is static and shared by every PopupDialog; -1 means nothing is selected.
		// The highlight is offset by the same 111 row pitch as the skill rows.
		if (PopupDialog.selectedIndex >= 0) {
			this.renderer.drawSprite(this.animation, 0.0f, PopupDialog.selectedIndex * 111, this.frame);
		}
	}

}
