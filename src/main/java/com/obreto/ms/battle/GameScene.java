package com.obreto.ms.battle;

public class GameScene {
}
