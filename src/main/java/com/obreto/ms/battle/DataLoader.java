/*
 * Reads the game's binary data tables and stores the parsed results on the parent GameView and its
 * save data. The constructor loads everything in a fixed order. Each file is read whole into a
 * byte array by readFileBytes, which uses app-private files, or by readRawResource, which uses
 * packaged resources. That array is handed to a parser that walks it with a running byte offset p,
 * reading 4-byte ints through MiscUtils and strings stored as a length followed by that many
 * bytes. The parsers share no state except the GameView fields they write. The map layer load must
 * come before the final slotStates allocation, which is sized from the counter count that load
 * sets.
 */
package com.obreto.ms.battle;

import android.content.Context;

import com.landetix.render.FrameSet;
import com.landetix.render.SpriteLoader;
import com.obreto.ms.gcm.R;
import com.obreto.ms.kr.battle.BattleCounter;
import com.obreto.ms.kr.battle.PackedRecord;
import com.obreto.ms.kr.ui.CachedAsset;
import com.obreto.ms.kr.ui.CounterPair;
import com.obreto.ms.kr.ui.ProductInfo;
import com.obreto.ms.kr.ui.TierEntry;
import com.obreto.ms.kr.ui.TierGroup;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * All loading happens in the constructor. The public load and read methods can also be called
 * again on a new byte array, and each one then allocates fresh arrays for the GameView fields it
 * owns.
 */
public class DataLoader {
	//parent
    GameView game;
    //context
    Context context;
    //constructor
    public DataLoader(GameView parent){
	//parent
	game = parent;
	//context
	context = parent.appContext;
	
	// This variable is reused for every file. Each parser gets the whole file contents and starts
	// its own offset at zero, except loadTutorialMap, which starts at 4.
	byte data[];
	
	// Master tables come first. Nothing later in the constructor reads the fields they fill, so
	// their position in the order is not forced by this code.
	data = readFileBytes("master.swd");
	loadMasterData(data); //master.swd
	
	data = readFileBytes("soldier.sgd");
	loadSoldierData(data);

	data = readFileBytes("enemy.smd");
	loadEnemyData(data);

	data = readFileBytes("enemys.sgd");
	loadEnemyGroupData(data);
	
	data = readFileBytes("hero.smd");
	loadHeroData(data);

	// The tutorial map and tutorial talk are read through the resource stream by id, not by file
	// name from app-private storage.
	data = readRawResource(R.raw.tutorialmap);
	loadTutorialMap(data);
	data = readRawResource(R.raw.talk_tuto);
	// The talk parsers return their array and the constructor assigns it to the parent, unlike the
	// other loaders, which write GameView fields themselves.
	parent.storyDialogs = loadTalkTutoData(data);
	
	// This load sets game.counterCount. The slotStates allocation at the end of the constructor
	// uses that count, so this call must stay ahead of it.
	data = readFileBytes("map.smd");
	loadMapLayers(data);

	data = readFileBytes("cat.sgd");
	loadCatData(data);

	data = readFileBytes("talk_quest.smd");
	parent.npcDialogs = loadQuestTalkData(data);
	
	// Scene talk uses the same record layout as quest talk, so one parser serves both files and
	// each result goes to its own field.
	data = readFileBytes("talk_secen.smd");
	parent.eventDialogs = loadQuestTalkData(data);

	data = readFileBytes("npc.smd");
	loadNpcData(data);
	

	data = readFileBytes("raid_cat.sgd");
	loadRaidCatData(data);

	
	//팝업 데이터를 번호별로 파일에서 읽어 구조체에 저장
	parent.popupEntries = new CachedAsset[10]; 
	// The ten popup files are named by a two-digit index. For example, i = 3 gives e_popup_03.dat.
	for(int i=0;i<10;i++){  
		parent.popupEntries[i] = new CachedAsset();
		data = readFileBytes(String.format("e_popup_%02d.dat", i));	    	            
		// A missing or unreadable popup file makes readFileBytes return null. In that case the
		// slot keeps an empty CachedAsset instead of being left null.
		if(data != null) readPopupEntry(data,parent.popupEntries[i]); 
	}
	
	//팝업 데이터를 번호별로 파일에서 읽어 구조체에 저장
	parent.setItemPopups = new CachedAsset[5]; 
	// The five set-item popups use the same entry format and the same null handling as the event
	// popups above.
	for(int i=0;i<5;i++){  
		parent.setItemPopups[i] = new CachedAsset();
		data = readFileBytes(String.format("pop_setitem_%02d.dat", i));	    	            
		if(data != null) readPopupEntry(data,parent.setItemPopups[i]); 
	}
		
	// Java zero-fills the new array, so every state starts at 0 for each of the counterCount
	// counters in both 2 by 2 groups.
	game.saveData.slotStates
    = new int[2][2][parent.counterCount];	
    }
    
    //read popup data
    private void readPopupEntry(byte[] buff,CachedAsset dst){
	// The entry is a length-prefixed key string, width, height and frame count. Then come
	// per-frame records, then a length field and the sprite data. Each readInt advances p by 4 and
	// each string advances it by its length.
	int p = 0,tl = 0;
	//객체명
	tl = MiscUtils.readInt(buff,p); p += 4;	 
	String tstr = new String(buff,p,tl);p += tl;
	// The key string is converted by MiscUtils.parseDateTime rather than kept as text.
	dst.key = MiscUtils.parseDateTime(tstr);
	dst.width = MiscUtils.readInt(buff,p); p += 4; //폭
	dst.height = MiscUtils.readInt(buff,p); p += 4; //높이
	// frameTotal sizes all three per-frame arrays. A count of zero gives empty arrays, the loop is
	// skipped, and reading goes straight on to the sprite section.
	dst.frameTotal = MiscUtils.readInt(buff,p); p += 4; //프레임수
	//메모리 할당        
	dst.pixelData 
	   = new float[dst.frameTotal][2];
	dst.indexTable
	= new int[dst.frameTotal];
	dst.names
	= new String[dst.frameTotal];
	//데이터 읽기
	for(int j=0;j<dst.frameTotal;j++)
	{
	   //프레임 정보 읽기
	   dst.pixelData[j][0] = MiscUtils.readInt(buff,p); p += 4;
	   // Both position values are read as ints and stored widened into the float array.
	   dst.pixelData[j][1] = MiscUtils.readInt(buff,p); p += 4;
	   dst.indexTable[j] = MiscUtils.readInt(buff,p); p += 4;
	   //string data - name
	   tl = MiscUtils.readInt(buff,p); p += 4;
	   // Names are decoded from raw bytes with the platform default charset. A frame's record is
	   // therefore 16 bytes plus its name length.
	   dst.names[j] = new String(buff,p,tl); p += tl;
	}		
	//프레임
	tl = MiscUtils.readInt(buff,p); p += 4;
	//스프라이트 로딩
	dst.texture = new FrameSet();
	// parseFrameSet gets the whole buffer and a start offset. The sprite data is taken to begin 8
	// bytes past the end of the length field just read.
	SpriteLoader.parseFrameSet(
	   dst.texture, buff, p+8);		
    }
    
    //맵 레이어 로드
    private void loadMapLayers(byte[] buff){
	//맵정보로드
	int p = 0;
	//카운터 수
	game.counterCount = MiscUtils.readInt(buff,p); p += 4;
	//카운터 할당
	game.battleCounters 
	= new BattleCounter[game.counterCount];
	//카운터 생성
	BattleCounter.initArray(game.battleCounters);
	//메모리 할당
	for(int i=0;i<game.counterCount;i++){
	  //배틀 카운터 얻기
	  BattleCounter counter = game.battleCounters[i];
	  // Each counter block is count, then a skip count with that many 8-byte items, then an entry
	  // count with that many 16-byte PackedRecords. For example, a skip count of 3 and 2 entries
	  // span 4+4+24+4+32 = 68 bytes. The loop writes straight into each element, so initArray must
	  // leave every slot non-null. countResults runs only after the counter's records are loaded.
	  counter.count = MiscUtils.readInt(buff,p); p += 4;
	  //건너뛸 항목 수
	  int tl = MiscUtils.readInt(buff,p); p += 4;
	  //항목마다 8바이트 건너뛰기
	  for(int r=0;r<tl;r++) p += 8;
	  //데이터 수
	  counter.entryCount  
	  = MiscUtils.readInt(buff,p); p += 4;
	  //데이터 할당 
	  counter.entries = new PackedRecord[counter.entryCount];
	  //데이터로드 
	  for(int j=0;j<counter.entryCount;j++){
	      //레코드 할당
	      counter.entries[j] 
	       = new PackedRecord();
	      //레코드로드
	      PackedRecord.readFrom
	      (counter.entries[j], buff, p); p += 16;
	  }
	  //카운터 계산
	  BattleCounter.countResults(counter);
	}
    }
    
    //영웅정보로드
    private void loadHeroData(byte[] buff){
	// The file is a stage count, then for each stage a 4-byte field followed by sceneStep unit
	// records. sceneStep is read from offset 4 without moving p, so it is the first stage's field,
	// and every stage is read with that same count.
	int p = 0;
	//스테이지수
	game.stageCount = MiscUtils.readInt(buff,p); p+=4;
	//할당
	game.stageStates = new CounterPair[game.stageCount];
	// Stage states are created fresh here and are not filled from this file.
	for(int i=0;i<game.stageCount;i++){
	    game.stageStates[i] = new CounterPair();
	}
	//씬크기 (위치는 진행하지 않음)
	game.sceneStep= MiscUtils.readInt(buff,4);
	//타일세트
	game.tileSets = new UnitData[game.stageCount][game.sceneStep];
	//타일세트수
	game.tileCounts = new int[game.stageCount][game.sceneStep];
	//타일세트
	game.chartSteps 
	=  new int[game.stageCount][game.sceneStep][10][2];
	//슬롯수
	game.tileSlotCounts = new int[game.stageCount][game.sceneStep];
	//타일세트
	game.attackFrames 
	=  new int[game.stageCount][game.sceneStep][30][4];
	
        //초기화
        MiscUtils.fill2DInts(game.tileCounts,0);
        MiscUtils.fill2DInts(game.tileSlotCounts,0);	
	//데이터로드
	for(int i=0;i<game.stageCount;i++){
	    // This skips the per-stage int. For the first stage that is the value already taken as
	    // sceneStep.
	    p += 4;
	    for(int j=0;j<game.sceneStep;j++){
		//타일세트
		game.tileSets[i][j] = new UnitData();
		// out points at the record being filled, and every field read below is stored on it.
		UnitData out = game.tileSets[i][j];
		//이름길이
		int tl = MiscUtils.readInt(buff,p); p += 4;
		// The name string is skipped by its length and not kept.
		p += tl;
		//내부구조체 설명부
		tl = MiscUtils.readInt(buff,p); p += 4;
		// A second length-prefixed string is also skipped.
		p += tl;
		out.hp = MiscUtils.readInt(buff,p); p += 4;
		// The ints skipped here and further down are present in each record but not stored, so
		// every skip must stay in step with the file layout.
		p += 4;
		out.attackPower = MiscUtils.readInt(buff,p); p += 4;
		out.defense = MiscUtils.readInt(buff,p); p += 4;
		p += 4;
		out.speed = MiscUtils.readInt(buff,p); p += 4;
		out.critRate = MiscUtils.readInt(buff,p); p += 4;
		out.range = MiscUtils.readInt(buff,p); p += 4;
		out.damageRange[0] = MiscUtils.readInt(buff,p); p += 4;
		out.damageRange[1] = MiscUtils.readInt(buff,p); p += 4;
		out.cost = MiscUtils.readInt(buff,p); p += 4;
		out.cooldown = MiscUtils.readInt(buff,p); p += 4;
		out.level   = MiscUtils.readInt(buff,p); p += 4;
		
        // These four values follow level directly, with no skipped ints between them.
        out.grade = MiscUtils.readInt(buff,p); p += 4;	//희귀도
        out.element = MiscUtils.readInt(buff,p); p += 4;	//속성
        out.attackSpeed = MiscUtils.readInt(buff,p); p += 4;	//공격속도
        out.moveSpeed = MiscUtils.readInt(buff,p); p += 4;	//이동속도
        // The three resistance values are tested below with >= 0 to seed the chartSteps row count.
        out.resistances[0] = MiscUtils.readInt(buff,p); p += 4;
        out.resistances[1] = MiscUtils.readInt(buff,p); p += 4;
        out.resistances[2] = MiscUtils.readInt(buff,p); p += 4;
        
        // The six skill ints are stored in file order with no gaps.
        out.skillId       = MiscUtils.readInt(buff,p);p+=4;
        out.skillPower    = MiscUtils.readInt(buff,p);p+=4;
        out.skillCooldown = MiscUtils.readInt(buff,p);p+=4;
        out.skillRange    = MiscUtils.readInt(buff,p);p+=4;
        out.skillTarget   = MiscUtils.readInt(buff,p);p+=4;
        out.skillDamage   = MiscUtils.readInt(buff,p);p+=4;
        
        out.weight   = MiscUtils.readInt(buff,p);p+=4;
        out.size     = MiscUtils.readInt(buff,p);p+=4;
        out.hpGrowth = MiscUtils.readInt(buff,p);p+=4;
        out.attackGrowth = MiscUtils.readInt(buff,p);p+=4;
        out.growthRange[0] = MiscUtils.readInt(buff,p);p+=4;
        out.growthRange[1] = MiscUtils.readInt(buff,p);p+=4;
        p += 4;
        out.expMultiplier = MiscUtils.readInt(buff,p); p += 4;
        out.dropRate = MiscUtils.readInt(buff,p); p += 4;
        out.goldRate = MiscUtils.readInt(buff,p); p += 4;
        // scale is the only field here read with readFloat. It still occupies 4 bytes.
        out.scale = MiscUtils.readFloat(buff,p); p += 4;
        out.price = MiscUtils.readInt(buff,p); p += 4;
        out.spawnChance = MiscUtils.readInt(buff,p); p += 4;
        out.passiveSkillId = MiscUtils.readInt(buff,p); p += 4;	//패시브스킬id
        
        // The description text holds segments separated by "$e". Each segment before a separator
        // goes into descriptions in order.
        tl = MiscUtils.readInt(buff,p); p += 4;        
        //이펙트 이름 분리
        String tstr = new String(buff,p,tl); p += tl;
        // j0 marks the start of the current segment and c counts the segments stored so far.
        int j0 = 0,c = 0;
        for (int h=0; h<tstr.length(); h++) {
            //분리기호
            if(tstr.charAt(h) == '$' &&
            tstr.charAt(h+1) == 'e'){     
             // The segment ends just before the separator. For example, "ab$ecd$e" stores "ab" and
             // then "cd", and any text after the last separator is not stored.
             out.descriptions[c++] 
             = tstr.substring(j0, j0+(h-j0));
             // The next segment starts after the two separator characters. The index also moves
             // past them before the loop increments it.
             j0 = h + 2;
             h += 2;
            }
        }   
        
        // The attack and skill frame ranges read here decide below which metric positions go into
        // chartSteps and which into attackFrames.
        out.idleStart = MiscUtils.readInt(buff,p);p+=4;
        out.idleEnd = MiscUtils.readInt(buff,p);p+=4;
        out.attackStart = MiscUtils.readInt(buff,p);p+=4;
        out.attackEnd = MiscUtils.readInt(buff,p);p+=4;
        out.skillStart = MiscUtils.readInt(buff,p);p+=4;
        out.skillEnd = MiscUtils.readInt(buff,p);p+=4;
        out.moveStart = MiscUtils.readInt(buff,p);p+=4;
        out.moveEnd = MiscUtils.readInt(buff,p);p+=4;
        out.deathFrame = MiscUtils.readInt(buff,p);p+=4;
        
		//메트릭 수
		int n = MiscUtils.readInt(buff,p);p+=4;
		
		// When n is zero, metrics stays unset and no slots are recorded, but reading still
		// continues with the icon fields.
		if(n > 0){
		    //할당
		    out.metrics = new Metric[n];
		    //슬롯기록
		    boolean bSlot = false;
		    //슬롯기록 여부 판정
	        if(game.tileCounts[i][j] <= 0){	  
	            //슬롯기록을 위해 논리적으로 리셋
	            game.tileCounts[i][j] = 0;
	            // The two counters are reset before recording starts. The array was zero-filled
	            // earlier, so the first record at each position always passes this test.
	            game.tileSlotCounts[i][j] = 0;
	            // The row count is seeded with the number of non-negative resistances. For
	            // example, {5, -1, 0} gives 2, so the first attack-range slot lands in chartSteps
	            // row 2.
	            if(out.resistances[0] >= 0)
	            game.tileCounts[i][j]++;
	            if(out.resistances[1] >= 0)
	            game.tileCounts[i][j]++;
	            if(out.resistances[2] >= 0)
	            game.tileCounts[i][j]++;
	            //기록시작
	            bSlot = true; 
	        } 	
			//부대 기본정보
			for(int k=0;k<n;k++){
			    //할당
			    out.metrics[k] = new Metric();
			    // Each metric record is index, scale, and then either leaderBonus or offset, 12
			    // bytes in all.
			    out.metrics[k].index = MiscUtils.readInt(buff,p); p+=4;
			    out.metrics[k].scale = MiscUtils.readInt(buff,p); p+=4;
			    // The first metric carries the unit's leaderBonus in its third int, so
			    // metrics[0].offset is never set by this loader.
			    if(k == 0){
				out.leaderBonus = MiscUtils.readInt(buff,p); p+=4;
			    }
			    else{
				out.metrics[k].offset = MiscUtils.readInt(buff,p); p+=4;
			    }		
			    //스테이지 슬롯 정보
			    //조건에 부합하는 슬롯만 기록
                if( bSlot ){
                  // A zero index is never recorded in either table.
                  if(out.metrics[k].index != 0){ 
                   // The attackStart..attackEnd range and the skillStart..skillEnd range are
                   // used as inclusive bounds on the metric index k. A k in both ranges goes only
                   // to tileSlots, because that test comes first.
                   if(k >= out.attackStart && k <= out.attackEnd){  
                    // chartSteps rows hold the metric position k and its index, and tileCounts
                    // gives the next free row. With 10 rows, the resistance seed plus the
                    // attack-range entries must not pass 10. For example, with attackStart = 1 and
                    // attackEnd = 2 and nonzero indices, k = 1 and k = 2 fill rows 2 and 3 after a
                    // seed of 2.
                    game.chartSteps[i][j]
                    [game.tileCounts[i][j]][0] = k;
                    game.chartSteps[i][j]
                    [game.tileCounts[i][j]][1] = out.metrics[k].index;
                    //카운터 채우기
                    game.tileCounts[i][j]++;
                   }
                   else if(k >= out.skillStart && k <= out.skillEnd){ 
                    // attackFrames rows are used only when k falls in the skill range and not in
                    // the attack range. Each row holds k, index, scale and offset, with up to 30
                    // rows per unit.
                    game.attackFrames[i][j]
                    [game.tileSlotCounts[i][j]][0] = k;
                    game.attackFrames[i][j]
                    [game.tileSlotCounts[i][j]][1] = out.metrics[k].index;
                    
                    game.attackFrames[i][j]
                    [game.tileSlotCounts[i][j]][2] = (int)out.metrics[k].scale;
                    game.attackFrames[i][j]
                    [game.tileSlotCounts[i][j]][3] = (int)out.metrics[k].offset;
                    //카운터 채우기
                    game.tileSlotCounts[i][j]++;
                   }
                  }
                }	
			}
		}
		
    		// After the metrics come the icon name, fallbackId, passiveId and tierLevel.
    		int iconsize = MiscUtils.readInt(buff,p); p += 4; //아이콘크기

    		out.iconName = new String(buff,p,iconsize); p += iconsize; 		//아이콘이름
            out.fallbackId = MiscUtils.readInt(buff,p); p += 4;
            out.passiveId = MiscUtils.readInt(buff,p); p += 4;     //패시브아이디
            out.tierLevel = MiscUtils.readInt(buff,p); p += 4;     //티어
    		
    		// The last 8 bytes of each record are skipped so p lands on the next record.
    		p += 8;
	    }
	}
    }
    
	//고양이 정보 로드
	private void loadCatData(byte[] buff){
		// Cat records share their layout with soldiers, raid cats, enemy units and enemy groups.
		// The layout is a skipped string, the name, stats with gaps, an effect string, nine frame
		// ints, metrics, a skipped string, fallbackId and 16 trailing bytes.
		int p = 0;

		// The first int of the file is the number of cat records that follow.
		game.catCount = MiscUtils.readInt(buff,p); p+=4;
		
		game.cats = new UnitData[game.catCount];
		game.catSlotCounts = new int[game.catCount];
		// Each cat's slot list has 30 rows, so at most 30 metrics per cat may have a nonzero
		// index.
		game.catSlots = new int[game.catCount][30][2];
		
		for(int i=0;i<game.catCount;i++){
			game.cats[i] = new UnitData();
			
			int tl = MiscUtils.readInt(buff,p); p += 4;
			// The first string of each record is skipped by its length.
			p += tl;
			
			tl = MiscUtils.readInt(buff,p); p += 4;
			// The name is decoded from raw bytes with the platform default charset.
			game.cats[i].name = new String(buff, p,tl); p += tl;
			
			game.cats[i].hp = MiscUtils.readInt(buff,p); p += 4;
			game.cats[i].attackPower = MiscUtils.readInt(buff,p); p += 4;
			
			// In each pair here, the first int is skipped and the second is stored.
			p += 4; game.cats[i].defense = MiscUtils.readInt(buff,p); p += 4;
			p += 4; game.cats[i].speed = MiscUtils.readInt(buff,p); p += 4;
			p += 4; game.cats[i].range = MiscUtils.readInt(buff,p); p += 4;
			
			// Two ints are skipped before cost is read.
			p += 4+4; game.cats[i].cost = MiscUtils.readInt(buff,p); p += 4;
			game.cats[i].cooldown = MiscUtils.readInt(buff,p); p += 4;
			
			game.cats[i].level   = MiscUtils.readInt(buff,p); p += 4;
			game.cats[i].grade = MiscUtils.readInt(buff,p); p += 4;	//희귀도
			game.cats[i].element = MiscUtils.readInt(buff,p); p += 4;	//속성
			game.cats[i].attackSpeed = MiscUtils.readInt(buff,p); p += 4;	//공격속도
			game.cats[i].moveSpeed = MiscUtils.readInt(buff,p); p += 4;	//이동속도
			game.cats[i].resistances[0] = MiscUtils.readInt(buff,p); p += 4;
			game.cats[i].resistances[1] = MiscUtils.readInt(buff,p); p += 4;
			game.cats[i].resistances[2] = MiscUtils.readInt(buff,p); p += 4;

			game.cats[i].skillId = MiscUtils.readInt(buff,p); p += 4;
			game.cats[i].skillPower = MiscUtils.readInt(buff,p); p += 4;
			game.cats[i].skillCooldown = MiscUtils.readInt(buff,p); p += 4;
			game.cats[i].skillRange = MiscUtils.readInt(buff,p); p += 4;
			
			p += 4; game.cats[i].skillDamage = MiscUtils.readInt(buff,p); p += 4;
			
			game.cats[i].weight   = MiscUtils.readInt(buff,p); p+=4;
	        game.cats[i].size     = MiscUtils.readInt(buff,p); p+=4;
	        // 36 bytes of fields are skipped between size and price.
	        p += 8+4+4+4+4+4+4+4; game.cats[i].price = MiscUtils.readInt(buff,p); p += 4;
	        game.cats[i].spawnRate = MiscUtils.readInt(buff,p); p += 4;
			game.cats[i].skillDamage = MiscUtils.readInt(buff,p); p += 4;

			tl = MiscUtils.readInt(buff,p); p += 4;
			// The effect string is read so that p stays aligned with the frame fields that follow.
			// Nothing from its text is stored on the cat.
			String tstr = new String(buff,p,tl); p += tl;
	        for (int j=0; j<tstr.length(); j++) {
	            //分离符检查
	            if(tstr.charAt(j) == '$' &&
	            tstr.charAt(j+1) == 'e'){      
	             j += 4;
	            }
	        }
			
	        // The frame ranges are stored, but unlike in the hero loader they do not affect which
	        // metrics enter the slot list.
	        game.cats[i].idleStart = MiscUtils.readInt(buff,p); p+=4;
	        game.cats[i].idleEnd = MiscUtils.readInt(buff,p); p+=4;
	        game.cats[i].attackStart = MiscUtils.readInt(buff,p); p+=4;
	        game.cats[i].attackEnd = MiscUtils.readInt(buff,p); p+=4;
	        game.cats[i].skillStart = MiscUtils.readInt(buff,p); p+=4;
	        game.cats[i].skillEnd = MiscUtils.readInt(buff,p); p+=4;
	        game.cats[i].moveStart = MiscUtils.readInt(buff,p); p+=4;
	        game.cats[i].moveEnd = MiscUtils.readInt(buff,p); p+=4;
	        game.cats[i].deathFrame = MiscUtils.readInt(buff,p); p+=4;
	        
			//부대 기본정보
			int n = MiscUtils.readInt(buff,p); p+=4;
			// A metric count of zero gives an empty array, and the cat's slot count stays 0.
			game.cats[i].metrics = new Metric[n];
			game.catSlotCounts[i] = 0;
			
			for(int k=0;k<n;k++){
			    //할당
			    game.cats[i].metrics[k] = new Metric();
			    game.cats[i].metrics[k].index = MiscUtils.readInt(buff,p); p+=4;
			    
			    // Every nonzero index is appended with its position. For example, indices [0, 5,
			    // 0, 7] give slots (1, 5) and (3, 7) and a count of 2.
			    if(game.cats[i].metrics[k].index != 0){
			    	//슬롯 리스트
			    	game.catSlots[i][game.catSlotCounts[i]][0] = k;
			    	game.catSlots[i][game.catSlotCounts[i]][1] = game.cats[i].metrics[k].index;
			    	
			    	game.catSlotCounts[i]++;
			    }
			    
			    game.cats[i].metrics[k].scale = MiscUtils.readInt(buff,p); p+=4;
			    
			    // As in the other unit loaders, the first metric's third int is the unit's
			    // leaderBonus instead of an offset.
			    if(k == 0){
			    	game.cats[i].leaderBonus = MiscUtils.readInt(buff,p); p+=4;
			    }
			    else{
			    	game.cats[i].metrics[k].offset = MiscUtils.readInt(buff,p); p+=4;
			    }		
			}
			
			// The trailing string is skipped by its length before fallbackId is read.
			tl = MiscUtils.readInt(buff,p); p += 4;
			p += tl;
			game.cats[i].fallbackId = MiscUtils.readInt(buff,p); p += 4;
			// The 16 bytes after fallbackId are skipped so p starts the next cat record.
			p += 8+8;
		}
	}
    
	//레이드 고양이 정보 로드
	private void loadRaidCatData(byte[] buff){
		// Raid cat records use the same layout and slot rules as loadCatData, but write to the
		// raid cat fields.
		int p = 0;

		game.raidCatCount = MiscUtils.readInt(buff,p); p+=4;
		
		game.raidCats = new UnitData[game.raidCatCount];
		game.raidCatSlotCounts = new int[game.raidCatCount];
		// At most 30 nonzero metric indices fit in each raid cat's slot table.
		game.raidCatSlots = new int[game.raidCatCount][30][2];
		
		for(int i=0;i<game.raidCatCount;i++){
			game.raidCats[i] = new UnitData();
			
			int tl = MiscUtils.readInt(buff,p); p += 4;
			// The leading string is skipped by its length.
			p += tl;
			
			tl = MiscUtils.readInt(buff,p); p += 4;
			game.raidCats[i].name = new String(buff, p,tl); p += tl;
			
			game.raidCats[i].hp = MiscUtils.readInt(buff,p); p += 4;
			game.raidCats[i].attackPower = MiscUtils.readInt(buff,p); p += 4;
			
			p += 4; game.raidCats[i].defense = MiscUtils.readInt(buff,p); p += 4;
			p += 4; game.raidCats[i].speed = MiscUtils.readInt(buff,p); p += 4;
			p += 4; game.raidCats[i].range = MiscUtils.readInt(buff,p); p += 4;
			
			p += 4+4; game.raidCats[i].cost = MiscUtils.readInt(buff,p); p += 4;
			game.raidCats[i].cooldown = MiscUtils.readInt(buff,p); p += 4;
			
			game.raidCats[i].level   = MiscUtils.readInt(buff,p); p += 4;
			game.raidCats[i].grade = MiscUtils.readInt(buff,p); p += 4;	//희귀도
			game.raidCats[i].element = MiscUtils.readInt(buff,p); p += 4;	//속성
			game.raidCats[i].attackSpeed = MiscUtils.readInt(buff,p); p += 4;	//공격속도
			game.raidCats[i].moveSpeed = MiscUtils.readInt(buff,p); p += 4;	//이동속도
			game.raidCats[i].resistances[0] = MiscUtils.readInt(buff,p); p += 4;
			game.raidCats[i].resistances[1] = MiscUtils.readInt(buff,p); p += 4;
			game.raidCats[i].resistances[2] = MiscUtils.readInt(buff,p); p += 4;

			game.raidCats[i].skillId = MiscUtils.readInt(buff,p); p += 4;
			game.raidCats[i].skillPower = MiscUtils.readInt(buff,p); p += 4;
			game.raidCats[i].skillCooldown = MiscUtils.readInt(buff,p); p += 4;
			game.raidCats[i].skillRange = MiscUtils.readInt(buff,p); p += 4;
			
			p += 4; game.raidCats[i].skillDamage = MiscUtils.readInt(buff,p); p += 4;
			
			game.raidCats[i].weight   = MiscUtils.readInt(buff,p); p+=4;
	        game.raidCats[i].size     = MiscUtils.readInt(buff,p); p+=4;
	        // The same 36-byte gap as the cat layout lies between size and price.
	        p += 8+4+4+4+4+4+4+4; game.raidCats[i].price = MiscUtils.readInt(buff,p); p += 4;
	        game.raidCats[i].spawnRate = MiscUtils.readInt(buff,p); p += 4;
			game.raidCats[i].skillDamage = MiscUtils.readInt(buff,p); p += 4;

			tl = MiscUtils.readInt(buff,p); p += 4;
			// The effect string is consumed only to keep p aligned.
			String tstr = new String(buff,p,tl); p += tl;
	        for (int j=0; j<tstr.length(); j++) {
	            //분리기호
	            if(tstr.charAt(j) == '$' &&
	            tstr.charAt(j+1) == 'e'){      
	             j += 4;
	            }
	        }
			
	        game.raidCats[i].idleStart = MiscUtils.readInt(buff,p); p+=4;
	        game.raidCats[i].idleEnd = MiscUtils.readInt(buff,p); p+=4;
	        game.raidCats[i].attackStart = MiscUtils.readInt(buff,p); p+=4;
	        game.raidCats[i].attackEnd = MiscUtils.readInt(buff,p); p+=4;
	        game.raidCats[i].skillStart = MiscUtils.readInt(buff,p); p+=4;
	        game.raidCats[i].skillEnd = MiscUtils.readInt(buff,p); p+=4;
	        game.raidCats[i].moveStart = MiscUtils.readInt(buff,p); p+=4;
	        game.raidCats[i].moveEnd = MiscUtils.readInt(buff,p); p+=4;
	        game.raidCats[i].deathFrame = MiscUtils.readInt(buff,p); p+=4;
	        
			//부대 기본정보
			int n = MiscUtils.readInt(buff,p); p+=4;
			game.raidCats[i].metrics = new Metric[n];
			game.raidCatSlotCounts[i] = 0;
			
			for(int k=0;k<n;k++){
			    //할당
			    game.raidCats[i].metrics[k] = new Metric();
			    game.raidCats[i].metrics[k].index = MiscUtils.readInt(buff,p); p+=4;
			    
			    // Only nonzero indices are appended, with the slot count as the next free row.
			    if(game.raidCats[i].metrics[k].index != 0){
			    	//슬롯 리스트
			    	game.raidCatSlots[i][game.raidCatSlotCounts[i]][0] = k;
			    	game.raidCatSlots[i][game.raidCatSlotCounts[i]][1] = game.raidCats[i].metrics[k].index;
			    	
			    	game.raidCatSlotCounts[i]++;
			    }
			    
			    game.raidCats[i].metrics[k].scale = MiscUtils.readInt(buff,p); p+=4;
			    
			    if(k == 0){
			    	game.raidCats[i].leaderBonus = MiscUtils.readInt(buff,p); p+=4;
			    }
			    else{
			    	game.raidCats[i].metrics[k].offset = MiscUtils.readInt(buff,p); p+=4;
			    }		
			}
			
			tl = MiscUtils.readInt(buff,p); p += 4;
			p += tl;
			game.raidCats[i].fallbackId = MiscUtils.readInt(buff,p); p += 4;
			// The 16 trailing bytes end the record.
			p += 8+8;
		}
	}    
    
    //튜토리얼 맵 로드
    private void loadTutorialMap(byte[] buff){
	//튜토리얼 맵 로드
	int p = 4;
	//배틀 카운터
	game.battleCounter = new BattleCounter();
	// Reading starts at offset 4, so the file's first int is skipped. What follows has the same
	// layout as a single counter block in loadMapLayers: count, skip count with 8-byte items,
	// entry count with 16-byte records.
	game.battleCounter.count = MiscUtils.readInt(buff,p); p += 4;
	//건너뛸 항목 수
	int tl = MiscUtils.readInt(buff,p); p += 4;
	//항목마다 8바이트 건너뛰기
	for(int r=0;r<tl;r++) p += 8;
	//데이터 수
	game.battleCounter.entryCount  
	= MiscUtils.readInt(buff,p); p += 4;
	//데이터 할당 
	game.battleCounter.entries 
	= new PackedRecord[game.battleCounter.entryCount];
	//데이터로드 
	for(int j=0;j<game.battleCounter.entryCount;j++){
	    //레코드 할당
	    game.battleCounter.entries[j] 
	     = new PackedRecord();
	    //레코드로드
	    PackedRecord.readFrom(
	    game.battleCounter.entries[j], buff, p); p += 16;
	}
	//카운터 계산
	BattleCounter.countResults(game.battleCounter);
    }
    
    //튜토리얼 로드
    private ProductInfo[] loadTalkTutoData(byte[] buff){
	// The file is a record count, then records of an int, bonus, text, nextId, itemCode and
	// another int. Each record is 24 bytes plus its text length.
	int p = 0;
	//카운터 수
	int counter  = MiscUtils.readInt(buff,p); p += 4;
	//메모리 할당
	ProductInfo[] result = new ProductInfo[counter];
	//읽기
	for(int j=0;j<counter;j++){
	    //할당   
	    result[j] = new ProductInfo(); 
	    // The first int of each record is skipped.
	    p+=4;
	    //읽기
	    result[j].bonus = MiscUtils.readInt(buff,p); p += 4;
	    // The text is a length followed by that many bytes, decoded with the platform default
	    // charset.
	    int tl = MiscUtils.readInt(buff,p); p += 4;
	    result[j].text = new String(buff,p,tl); p += tl;
	    result[j].nextId = MiscUtils.readInt(buff,p); p += 4;
	    result[j].itemCode = MiscUtils.readInt(buff,p); p += 4;
	    // The final int of each record is skipped.
	    p+=4;		
	}
	
	// A count of zero returns an empty array.
	return result;
    }
    
    //퀘스트 대화 로드
    private ProductInfo[] loadQuestTalkData(byte[] buff){
	// Quest and scene talk records are price, bonus and text, so each one takes 12 bytes plus its
	// text length.
	int p = 0;
	//카운터 수
	int counter  = MiscUtils.readInt(buff,p); p += 4;
	//메모리 할당
	ProductInfo[] result = new ProductInfo[counter];
	//읽기
	for(int j=0;j<counter;j++){
	    //할당   
	    result[j] = new ProductInfo(); 
	    // price and bonus are stored, whereas the tutorial layout skips the leading int and keeps
	    // only bonus.
	    result[j].price = MiscUtils.readInt(buff,p); p += 4;
	    result[j].bonus = MiscUtils.readInt(buff,p); p += 4;
	    int tl = MiscUtils.readInt(buff,p); p += 4;
	    result[j].text = new String(buff,p,tl); p += tl;
	}
	
	return result;
    }    
    
    //NPC 로드
    private void loadNpcData(byte[] buff){
	// The file is a group count, then for each group an entry count followed by its entries.
	int p = 0;
	//NPC그룹수
	game.npcGroupCount = MiscUtils.readInt(buff,p); p += 4;
	// Groups and entries are allocated from the counts read from the file, so a group count of
	// zero leaves an empty array.
	game.npcGroups = new TierGroup[game.npcGroupCount];	
	//읽기
	for(int j=0;j<game.npcGroupCount;j++){
	    //할당
	    game.npcGroups[j] = new TierGroup();
	    //항목수
	    game.npcGroups[j].entryCount 
	    = MiscUtils.readInt(buff,p); p += 4;
	    //할당
	    game.npcGroups[j].entries  
	    = new TierEntry[game.npcGroups[j].entryCount];
	    //읽기
	    for(int k=0;k<game.npcGroups[j].entryCount;k++){
		  //할당
		  game.npcGroups[j].entries[k] = new TierEntry();	
		  //고유번호  
		  game.npcGroups[j].entries[k].id 
		  = MiscUtils.readInt(buff,p); p += 4;
		  //판매코드
		  game.npcGroups[j].entries[k].code 
		  = MiscUtils.readInt(buff,p); p += 4;		
		  //라벨
		  int n = MiscUtils.readInt(buff,p); p += 4;
		  // An entry is id, code and a label, then nine ints from cost through extraB. That makes
		  // 48 bytes plus the label length.
		  game.npcGroups[j].entries[k].label = 
		  new String(buff,p,n); p += n;
		  //비용
		  game.npcGroups[j].entries[k].cost 
		  = MiscUtils.readInt(buff,p); p += 4;
		  //레벨
		  game.npcGroups[j].entries[k].level 
		  = MiscUtils.readInt(buff,p); p += 4;
		  //전투력
		  game.npcGroups[j].entries[k].power 
		  = MiscUtils.readInt(buff,p); p += 4;
		  //최대수량
		  game.npcGroups[j].entries[k].maxCount 
		  = MiscUtils.readInt(buff,p); p += 4;
		  //보상아이디
		  game.npcGroups[j].entries[k].rewardId 
		  = MiscUtils.readInt(buff,p); p += 4;
		  //보상갯수
		  game.npcGroups[j].entries[k].rewardCount 
		  = MiscUtils.readInt(buff,p); p += 4;			  
		  //시간
		  game.npcGroups[j].entries[k].duration 
		  = MiscUtils.readInt(buff,p); p += 4;
		  //추가정보
		  game.npcGroups[j].entries[k].extraA 
		  = MiscUtils.readInt(buff,p); p += 4;
		  // extraB is the last field of an entry, so p then points at the next entry or the next
		  // group's entry count.
		  game.npcGroups[j].entries[k].extraB 
		  = MiscUtils.readInt(buff,p); p += 4;
	    }
	}
    }
    
    //병사 정보 로드
	public void loadSoldierData(byte[] buff){
    	// Soldier records use the shared unit layout described for loadCatData, filling the
    	// soldier arrays.
    	int p = 0;
    	
    	game.soldierCount = MiscUtils.readInt(buff,p); p+=4;
    	
    	game.soldiers = new UnitData[game.soldierCount];
    	game.soldierSlotCounts = new int[game.soldierCount];
    	// Each soldier's slot table has 30 rows, so at most 30 metrics may have a nonzero index.
    	game.soldierSlots = new int[game.soldierCount][30][2];
    	
    	for(int i=0;i<game.soldierCount;i++){
    		game.soldiers[i] = new UnitData();
    		
			int tl = MiscUtils.readInt(buff,p); p += 4;
			// The leading string is skipped before the name is read.
			p += tl;
			
			tl = MiscUtils.readInt(buff,p); p += 4;
			game.soldiers[i].name = new String(buff, p,tl); p += tl;
			
			game.soldiers[i].hp = MiscUtils.readInt(buff,p); p += 4;
			game.soldiers[i].attackPower = MiscUtils.readInt(buff,p); p += 4;
			
			p += 4; game.soldiers[i].defense = MiscUtils.readInt(buff,p); p += 4;
			p += 4; game.soldiers[i].speed = MiscUtils.readInt(buff,p); p += 4;
			p += 4; game.soldiers[i].range = MiscUtils.readInt(buff,p); p += 4;
			
			p += 4+4; game.soldiers[i].cost = MiscUtils.readInt(buff,p); p += 4;
			game.soldiers[i].cooldown = MiscUtils.readInt(buff,p); p += 4;
			
			game.soldiers[i].level   = MiscUtils.readInt(buff,p); p += 4;
			game.soldiers[i].grade = MiscUtils.readInt(buff,p); p += 4;	//희귀도
			game.soldiers[i].element = MiscUtils.readInt(buff,p); p += 4;	//속성
			game.soldiers[i].attackSpeed = MiscUtils.readInt(buff,p); p += 4;	//공격속도
			game.soldiers[i].moveSpeed = MiscUtils.readInt(buff,p); p += 4;	//이동속도
			game.soldiers[i].resistances[0] = MiscUtils.readInt(buff,p); p += 4;
			game.soldiers[i].resistances[1] = MiscUtils.readInt(buff,p); p += 4;
			game.soldiers[i].resistances[2] = MiscUtils.readInt(buff,p); p += 4;

			game.soldiers[i].skillId = MiscUtils.readInt(buff,p); p += 4;
			game.soldiers[i].skillPower = MiscUtils.readInt(buff,p); p += 4;
			game.soldiers[i].skillCooldown = MiscUtils.readInt(buff,p); p += 4;
			game.soldiers[i].skillRange = MiscUtils.readInt(buff,p); p += 4;
			
			p += 4; game.soldiers[i].skillDamage = MiscUtils.readInt(buff,p); p += 4;
			
			game.soldiers[i].weight   = MiscUtils.readInt(buff,p); p+=4;
	        game.soldiers[i].size     = MiscUtils.readInt(buff,p); p+=4;
	        // The gap between size and price is 36 bytes, the same as in the cat layout.
	        p += 8+4+4+4+4+4+4+4; game.soldiers[i].price = MiscUtils.readInt(buff,p); p += 4;
	        game.soldiers[i].spawnRate = MiscUtils.readInt(buff,p); p += 4;
			game.soldiers[i].skillDamage = MiscUtils.readInt(buff,p); p += 4;

			tl = MiscUtils.readInt(buff,p); p += 4;
			// The effect string is read only so the frame fields that follow are read from the
			// right offset.
			String tstr = new String(buff,p,tl); p += tl;
	        for (int j=0; j<tstr.length(); j++) {
	            //분리기호
	            if(tstr.charAt(j) == '$' &&
	            tstr.charAt(j+1) == 'e'){     
	             j += 4;
	            }
	        }
			
	        game.soldiers[i].idleStart = MiscUtils.readInt(buff,p); p+=4;
	        game.soldiers[i].idleEnd = MiscUtils.readInt(buff,p); p+=4;
	        game.soldiers[i].attackStart = MiscUtils.readInt(buff,p); p+=4;
	        game.soldiers[i].attackEnd = MiscUtils.readInt(buff,p); p+=4;
	        game.soldiers[i].skillStart = MiscUtils.readInt(buff,p); p+=4;
	        game.soldiers[i].skillEnd = MiscUtils.readInt(buff,p); p+=4;
	        game.soldiers[i].moveStart = MiscUtils.readInt(buff,p); p+=4;
	        game.soldiers[i].moveEnd = MiscUtils.readInt(buff,p); p+=4;
	        game.soldiers[i].deathFrame = MiscUtils.readInt(buff,p); p+=4;
	        
			//부대 기본정보
			int n = MiscUtils.readInt(buff,p); p+=4;
			// A metric count of zero leaves an empty array and no slots.
			game.soldiers[i].metrics = new Metric[n];
			//슬롯 저장을 위해 초기화
			game.soldierSlotCounts[i] = 0;
			
			for(int k=0;k<n;k++){
			    //할당
			    game.soldiers[i].metrics[k] = new Metric();
			    game.soldiers[i].metrics[k].index = MiscUtils.readInt(buff,p); p+=4;

			    // Nonzero indices are listed with their metric position, and zero indices are left
			    // out of the slot table.
			    if(game.soldiers[i].metrics[k].index != 0){
			    	//슬롯 리스트
			    	game.soldierSlots[i][game.soldierSlotCounts[i]][0] = k;
			    	game.soldierSlots[i][game.soldierSlotCounts[i]][1] = game.soldiers[i].metrics[k].index;
			    	
			    	game.soldierSlotCounts[i]++;
			    }
			    
			    game.soldiers[i].metrics[k].scale = MiscUtils.readInt(buff,p); p+=4;

			    
			    if(k == 0){
			    	game.soldiers[i].leaderBonus = MiscUtils.readInt(buff,p); p+=4;
			    }
			    else{
			    	game.soldiers[i].metrics[k].offset = MiscUtils.readInt(buff,p); p+=4;
			    }		
			}
			
			tl = MiscUtils.readInt(buff,p); p += 4;
			p += tl;
			game.soldiers[i].fallbackId = MiscUtils.readInt(buff,p); p += 4;
			// The 16 trailing bytes are skipped to reach the next soldier.
			p += 8+8;
    	}
    }
    
    //리소스 파일 읽기
    public byte[] readRawResource(int id){
	// openRawResource opens the packaged raw resource with the given id.
	InputStream stream = context.getResources().openRawResource(id);
	// The buffer is sized from available(), and a single read call fills it.
	try{
	    //계산된 크기
	    int disksize = stream.available();
	    //버퍼 읽기
	    byte[] buff = new byte[disksize];
	    //읽기
	    stream.read(buff); return buff;
	}
	catch (Exception e){
	    // Any exception during the read yields null rather than being thrown to the caller.
	    return null;
	}
	finally{
	    // The stream is closed whether the read succeeded or failed, and errors from close are
	    // ignored.
	    if(stream != null){
		try{
		    stream.close();
		}
		catch (Exception e){
		}
	    }
	}	
    }
    
    //앱 데이터 파일 로드
    public byte[] readFileBytes(String filename){
	// input is kept outside the try so the finally block can close it.
	FileInputStream input = null;
	// openFileInput opens the named file in the app's private files directory and throws if it
	// does not exist, which leads to the null result below.
	try{
	    //파일 열기
	    input = context.openFileInput(filename);  
	    //계산된 크기
	    int disksize = input.available();
	    //버퍼 읽기
	    byte[] buff = new byte[disksize];
	    //읽기
	    BufferedInputStream bis = 
		new BufferedInputStream(input);
	    // The buffer is sized from available(), and a single read call fills it.
	    bis.read(buff); bis.close();
	    input.close(); return buff;
	}
	catch (Exception e){
	    // A missing file or any read error returns null. Only the popup loops in the constructor
	    // check for that.
	    return null;
	}
	finally{
	    // input is closed again here on both paths, and errors from close are ignored.
	    if(input!=null)
	    {
	       try{
	           input.close();   
	       }
	       catch(Exception e3){}
	    }
	}	
    }

    /**
     * Enemy units are grouped by stage. The file is a stage count, then for each stage a 4-byte
     * field and popupCounter unit records in the shared unit layout. popupCounter is read from
     * offset 4 without moving p, so every stage is read with the first stage's count.
     */
    public void loadEnemyData(byte[] buff){
	//메타정보 로드
	int p = 0;
	
	//적맵스테이지
    game.enemyStageCount  
    = MiscUtils.readInt(buff,p); p += 4;
    //적유닛수 (위치는 진행하지 않음)
    game.popupCounter
    = MiscUtils.readInt(buff,4);	
    
    //메모리 할당        
    game.enemyUnits 
	= new UnitData[game.enemyStageCount][game.popupCounter];
    //블록 정보
    game.enemyUnitSlotCounts
	= new int[game.enemyStageCount][game.popupCounter];
    //블록 정보
    game.enemyUnitSlots
	= new int[game.enemyStageCount][game.popupCounter][30][2];
    
    //캐릭터를 로드한다.
    for(int i=0;i<game.enemyStageCount;i++){
	// This skips each stage's leading int, which for the first stage is the value taken as
	// popupCounter.
	p += 4;
	
	// Each unit record uses the same layout as a cat record.
	for(int j=0;j<game.popupCounter;j++){
	    game.enemyUnits[i][j] = new UnitData();
	    
		int tl = MiscUtils.readInt(buff,p); p += 4;
		p += tl;
		
		tl = MiscUtils.readInt(buff,p); p += 4;
		game.enemyUnits[i][j].name = new String(buff, p,tl); p += tl;
		
		game.enemyUnits[i][j].hp = MiscUtils.readInt(buff,p); p += 4;
		game.enemyUnits[i][j].attackPower = MiscUtils.readInt(buff,p); p += 4;
		
		p += 4; game.enemyUnits[i][j].defense = MiscUtils.readInt(buff,p); p += 4;
		p += 4; game.enemyUnits[i][j].speed = MiscUtils.readInt(buff,p); p += 4;
		p += 4; game.enemyUnits[i][j].range = MiscUtils.readInt(buff,p); p += 4;
		
		p += 4+4; game.enemyUnits[i][j].cost = MiscUtils.readInt(buff,p); p += 4;
		game.enemyUnits[i][j].cooldown = MiscUtils.readInt(buff,p); p += 4;
		
		game.enemyUnits[i][j].level   = MiscUtils.readInt(buff,p); p += 4;
		game.enemyUnits[i][j].grade = MiscUtils.readInt(buff,p); p += 4;	//희귀도
		game.enemyUnits[i][j].element = MiscUtils.readInt(buff,p); p += 4;	//속성
		game.enemyUnits[i][j].attackSpeed = MiscUtils.readInt(buff,p); p += 4;	//공격속도
		game.enemyUnits[i][j].moveSpeed = MiscUtils.readInt(buff,p); p += 4;	//이동속도
		game.enemyUnits[i][j].resistances[0] = MiscUtils.readInt(buff,p); p += 4;
		game.enemyUnits[i][j].resistances[1] = MiscUtils.readInt(buff,p); p += 4;
		game.enemyUnits[i][j].resistances[2] = MiscUtils.readInt(buff,p); p += 4;

		game.enemyUnits[i][j].skillId = MiscUtils.readInt(buff,p); p += 4;
		game.enemyUnits[i][j].skillPower = MiscUtils.readInt(buff,p); p += 4;
		game.enemyUnits[i][j].skillCooldown = MiscUtils.readInt(buff,p); p += 4;
		game.enemyUnits[i][j].skillRange = MiscUtils.readInt(buff,p); p += 4;
		
		p += 4; game.enemyUnits[i][j].skillDamage = MiscUtils.readInt(buff,p); p += 4;
		
		game.enemyUnits[i][j].weight   = MiscUtils.readInt(buff,p); p+=4;
        game.enemyUnits[i][j].size     = MiscUtils.readInt(buff,p); p+=4;
        // The same 36-byte gap as the other unit layouts lies between size and price.
        p += 8+4+4+4+4+4+4+4; game.enemyUnits[i][j].price = MiscUtils.readInt(buff,p); p += 4;
        game.enemyUnits[i][j].spawnRate = MiscUtils.readInt(buff,p); p += 4;
		game.enemyUnits[i][j].skillDamage = MiscUtils.readInt(buff,p); p += 4;

		tl = MiscUtils.readInt(buff,p); p += 4;
		// The effect string is consumed to keep p aligned for the frame fields.
		String tstr = new String(buff,p,tl); p += tl;
        for (int h=0; h<tstr.length(); h++) {
            //分离符检查
            if(tstr.charAt(h) == '$' &&
            tstr.charAt(h+1) == 'e'){      
             h += 4;
            }
        }
		
        game.enemyUnits[i][j].idleStart = MiscUtils.readInt(buff,p); p+=4;
        game.enemyUnits[i][j].idleEnd = MiscUtils.readInt(buff,p); p+=4;
        game.enemyUnits[i][j].attackStart = MiscUtils.readInt(buff,p); p+=4;
        game.enemyUnits[i][j].attackEnd = MiscUtils.readInt(buff,p); p+=4;
        game.enemyUnits[i][j].skillStart = MiscUtils.readInt(buff,p); p+=4;
        game.enemyUnits[i][j].skillEnd = MiscUtils.readInt(buff,p); p+=4;
        game.enemyUnits[i][j].moveStart = MiscUtils.readInt(buff,p); p+=4;
        game.enemyUnits[i][j].moveEnd = MiscUtils.readInt(buff,p); p+=4;
        game.enemyUnits[i][j].deathFrame = MiscUtils.readInt(buff,p); p+=4;
        
		//부대 기본정보
		int n = MiscUtils.readInt(buff,p); p+=4;
		// The slot count for this stage and unit is reset before its metrics are listed.
		game.enemyUnits[i][j].metrics = new Metric[n];
		//슬롯 저장을 위해 초기화
		game.enemyUnitSlotCounts[i][j] = 0;
		
		for(int k1=0;k1<n;k1++){
		    //할당
		    game.enemyUnits[i][j].metrics[k1] = new Metric();
		    game.enemyUnits[i][j].metrics[k1].index = MiscUtils.readInt(buff,p); p+=4;
		    
		    // Nonzero indices are appended to this stage and unit's 30-row slot table.
		    if(game.enemyUnits[i][j].metrics[k1].index != 0){
		    	//슬롯 리스트
		    	game.enemyUnitSlots[i][j][game.enemyUnitSlotCounts[i][j]][0] = k1;
		    	game.enemyUnitSlots[i][j][game.enemyUnitSlotCounts[i][j]][1] = game.enemyUnits[i][j].metrics[k1].index;
		    	
		    	game.enemyUnitSlotCounts[i][j]++;
		    }
		    
		    game.enemyUnits[i][j].metrics[k1].scale = MiscUtils.readInt(buff,p); p+=4;
	
		    
		    if(k1 == 0){
		    	game.enemyUnits[i][j].leaderBonus = MiscUtils.readInt(buff,p); p+=4;
		    }
		    else{
		    	game.enemyUnits[i][j].metrics[k1].offset = MiscUtils.readInt(buff,p); p+=4;
		    }		
		}
		
		tl = MiscUtils.readInt(buff,p); p += 4;
		p += tl;
		game.enemyUnits[i][j].fallbackId = MiscUtils.readInt(buff,p); p += 4;
		// The 16 trailing bytes end the unit record.
		p += 8+8;
		

	}
    }
    }
    
    //마스터 정보 로드
    public void loadMasterData(byte[] buff){
	//메타정보 로드
	int p = 0;
	//테이블 수
    game.masterCount  
     = MiscUtils.readInt(buff,p); p += 4;
    //메모리 할당
	game.masterRecords 
	 = new MasterRecord[game.masterCount];
    // Each master record is a title, two groups of min, base, scaled and limit values, three bonus
    // values, a description, notes and five skipped ints, read in that order.
    for(int i=0;i<game.masterCount;i++){
	  //구조체 로드
	  game.masterRecords[i] = new MasterRecord();
	  //테이블명
	  int n = MiscUtils.readInt(buff,p); p+=4;
	  // A record is title, 2 groups of min/base/scaled/limit, 3 bonus values, description, notes and 5
	  // reserved ints. That is 76 bytes plus the three string lengths.
	  game.masterRecords[i].title 
	  = new String(buff,p,n); p+=n;
	  //숫자정의부
	  for(int j=0;j<2;j++){
	      //계산값 읽기
	      game.masterRecords[i].minGrowth[j]
	      = MiscUtils.readInt(buff,p); p += 4;	
	      // The loop interleaves the groups, so the four values for j = 0 come before any value
	      // for j = 1.
	      game.masterRecords[i].baseGrowth[j]
	      = MiscUtils.readInt(buff,p); p += 4;	
	      game.masterRecords[i].scaledGrowth[j]
	      = MiscUtils.readInt(buff,p); p += 4;	
	      game.masterRecords[i].limitValues[j]
	      = MiscUtils.readInt(buff,p); p += 4;
	  }			  
	  //카운터
	  for(int j=0;j<3;j++){
	      //계산값 읽기
	      game.masterRecords[i].bonusGrowth[j]
	      = MiscUtils.readInt(buff,p); p += 4;	
	  } 
	  //설명
	  n = MiscUtils.readInt(buff,p); p+=4;
	  // The description and notes are each a length followed by that many bytes.
	  game.masterRecords[i].description  
	  = new String(buff,p,n); p+=n;
	  //비고
	  n = MiscUtils.readInt(buff,p); p+=4;
	  game.masterRecords[i].notes = 
	  new String(buff,p,n); p+=n;
	  // The five reserved ints are skipped so p lands on the next record.
	  for(int j=0;j<5;j++){
	    //예비	
	    p+=4;	
	  }
	}
    }
 
    /**
     * Enemy group records follow the shared unit layout with one difference. Between size and
     * price the 36 skipped bytes are split into 20 skipped, pierceCount, then 12 skipped, so the
     * record length is the same as the others.
     */
    public void loadEnemyGroupData(byte[] buff){
    	int p = 0;
    	
    	game.enemyGroupCount = MiscUtils.readInt(buff,p); p += 4;
    	
    	game.enemyGroups = new UnitData[game.enemyGroupCount];
    	game.enemyGroupSlotCounts = new int[game.enemyGroupCount];
    	// Each group's slot table has 30 rows, so at most 30 metrics may have a nonzero index.
    	game.enemyGroupSlots = new int[game.enemyGroupCount][30][2];
    	
    	for(int i=0;i<game.enemyGroupCount;i++){
    		game.enemyGroups[i] = new UnitData();
    		
			int tl = MiscUtils.readInt(buff,p); p += 4;
			p += tl;
			
			tl = MiscUtils.readInt(buff,p); p += 4;
			game.enemyGroups[i].name = new String(buff, p,tl); p += tl;
			
			game.enemyGroups[i].hp = MiscUtils.readInt(buff,p); p += 4;
			game.enemyGroups[i].attackPower = MiscUtils.readInt(buff,p); p += 4;
			
			p += 4; game.enemyGroups[i].defense = MiscUtils.readInt(buff,p); p += 4;
			p += 4; game.enemyGroups[i].speed = MiscUtils.readInt(buff,p); p += 4;
			p += 4; game.enemyGroups[i].range = MiscUtils.readInt(buff,p); p += 4;
			
			p += 4+4; game.enemyGroups[i].cost = MiscUtils.readInt(buff,p); p += 4;
			game.enemyGroups[i].cooldown = MiscUtils.readInt(buff,p); p += 4;
			
			game.enemyGroups[i].level   = MiscUtils.readInt(buff,p); p += 4;
			game.enemyGroups[i].grade = MiscUtils.readInt(buff,p); p += 4;	//희귀도
			game.enemyGroups[i].element = MiscUtils.readInt(buff,p); p += 4;	//속성
			game.enemyGroups[i].attackSpeed = MiscUtils.readInt(buff,p); p += 4;	//공격속도
			game.enemyGroups[i].moveSpeed = MiscUtils.readInt(buff,p); p += 4;	//이동속도
			game.enemyGroups[i].resistances[0] = MiscUtils.readInt(buff,p); p += 4;
			game.enemyGroups[i].resistances[1] = MiscUtils.readInt(buff,p); p += 4;
			game.enemyGroups[i].resistances[2] = MiscUtils.readInt(buff,p); p += 4;

			game.enemyGroups[i].skillId = MiscUtils.readInt(buff,p); p += 4;
			game.enemyGroups[i].skillPower = MiscUtils.readInt(buff,p); p += 4;
			game.enemyGroups[i].skillCooldown = MiscUtils.readInt(buff,p); p += 4;
			game.enemyGroups[i].skillRange = MiscUtils.readInt(buff,p); p += 4;
			
			p += 4; game.enemyGroups[i].skillDamage = MiscUtils.readInt(buff,p); p += 4;
			
			game.enemyGroups[i].weight   = MiscUtils.readInt(buff,p); p+=4;
	        game.enemyGroups[i].size     = MiscUtils.readInt(buff,p); p+=4;
	        // The 20 bytes after size are skipped before pierceCount is read.
	        p += 8+4+4+4; game.enemyGroups[i].pierceCount = MiscUtils.readInt(buff,p); p += 4;
	        // Another 12 bytes are skipped before price, so 20 + 4 + 12 matches the 36-byte gap in
	        // the other unit layouts.
	        p += 4+4+4; game.enemyGroups[i].price = MiscUtils.readInt(buff,p); p += 4;
	        game.enemyGroups[i].spawnRate = MiscUtils.readInt(buff,p); p += 4;
			game.enemyGroups[i].skillDamage = MiscUtils.readInt(buff,p); p += 4;

			tl = MiscUtils.readInt(buff,p); p += 4;
			String tstr = new String(buff,p,tl); p += tl;
	        for (int j=0; j<tstr.length(); j++) {
	            //분리기호
	            if(tstr.charAt(j) == '$' &&
	            tstr.charAt(j+1) == 'e'){      
	             j += 4;
	            }
	        }
			
	        game.enemyGroups[i].idleStart = MiscUtils.readInt(buff,p); p+=4;
	        game.enemyGroups[i].idleEnd = MiscUtils.readInt(buff,p); p+=4;
	        game.enemyGroups[i].attackStart = MiscUtils.readInt(buff,p); p+=4;
	        game.enemyGroups[i].attackEnd = MiscUtils.readInt(buff,p); p+=4;
	        game.enemyGroups[i].skillStart = MiscUtils.readInt(buff,p); p+=4;
	        game.enemyGroups[i].skillEnd = MiscUtils.readInt(buff,p); p+=4;
	        game.enemyGroups[i].moveStart = MiscUtils.readInt(buff,p); p+=4;
	        game.enemyGroups[i].moveEnd = MiscUtils.readInt(buff,p); p+=4;
	        game.enemyGroups[i].deathFrame = MiscUtils.readInt(buff,p); p+=4;
	        
			//부대 기본정보
			int n = MiscUtils.readInt(buff,p); p+=4;
			game.enemyGroups[i].metrics = new Metric[n];
			//슬롯 저장을 위해 초기화
			game.enemyGroupSlotCounts[i] = 0;
			
			for(int k1=0;k1<n;k1++){
			    //할당
			    game.enemyGroups[i].metrics[k1] = new Metric();
			    game.enemyGroups[i].metrics[k1].index = MiscUtils.readInt(buff,p); p+=4;
			    
			    // Nonzero indices are listed with their position, the same way as for the other
			    // unit types.
			    if(game.enemyGroups[i].metrics[k1].index != 0){
			    	//슬롯 리스트
			    	game.enemyGroupSlots[i][game.enemyGroupSlotCounts[i]][0] = k1;
			    	game.enemyGroupSlots[i][game.enemyGroupSlotCounts[i]][1] = game.enemyGroups[i].metrics[k1].index;
			    	
			    	game.enemyGroupSlotCounts[i]++;
			    }
			    
			    game.enemyGroups[i].metrics[k1].scale = MiscUtils.readInt(buff,p); p+=4;
		
			    
			    if(k1 == 0){
			    	game.enemyGroups[i].leaderBonus = MiscUtils.readInt(buff,p); p+=4;
			    }
			    else{
			    	game.enemyGroups[i].metrics[k1].offset = MiscUtils.readInt(buff,p); p+=4;
			    }		
			}
			
			tl = MiscUtils.readInt(buff,p); p += 4;
			p += tl;
			game.enemyGroups[i].fallbackId = MiscUtils.readInt(buff,p); p += 4;
			// The 16 trailing bytes are skipped to reach the next group record.
			p += 8+8;
    	}
    }
}
