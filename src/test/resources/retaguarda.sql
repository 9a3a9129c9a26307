CREATE TABLE usuarios (_id INTEGER PRIMARY KEY AUTOINCREMENT, codigo INTEGER, login VARCHAR(40), senha VARCHAR(40),
  rota VARCHAR(40), gerente CHAR(1), perc_bonif FLOAT, exibe_cust CHAR(1), exibe_c_op CHAR(1));
INSERT INTO usuarios (codigo, login, senha, rota, gerente, perc_bonif, exibe_cust, exibe_c_op) VALUES
  (7, 'ANA', 'segredo', '12', 'S', 10, 'S', 'S'),
  (8, 'BRUNO', 'b123', '13', 'N', 5, 'N', 'N');
CREATE TABLE empresa (liberado CHAR(1), nFant VARCHAR(50), razao VARCHAR(50), cnpj VARCHAR(20), endereco VARCHAR(50),
  numero VARCHAR(10), cidade VARCHAR(20), uf CHAR(2), cep VARCHAR(10), email VARCHAR(60), telefone VARCHAR(30));
INSERT INTO empresa VALUES ('S', 'DISTRIBUIDORA SOL', 'SOL ALIMENTOS LTDA', '12345678000199', 'RUA DAS FLORES', '100',
  'CAMPINAS', 'SP', '13010000', 'vendas@sol.example', '1933334444');
CREATE TABLE parametros (data_db VARCHAR(8), vencidos VARCHAR(1), a_vencer VARCHAR(1), estoque VARCHAR(1), tabelas VARCHAR(1),
  nome_tab0 VARCHAR(8), nome_tab1 VARCHAR(8), nome_tab2 VARCHAR(8), nome_tab3 VARCHAR(8), nome_tab4 VARCHAR(8), nome_tab5 VARCHAR(8),
  bonifica CHAR(1), calc_bonif CHAR(1), usa_nf CHAR(1), lib_bloq CHAR(1), clonar_ped CHAR(1));
INSERT INTO parametros VALUES ('20261201', 'S', 'S', 'S', 'S', 'Padrão', 'Atacado', 'Varejo', 'Promo', 'Tab4', 'Tab5',
  'N', 'S', 'N', 'S', 'S');
CREATE TABLE clientes (_id INTEGER PRIMARY KEY AUTOINCREMENT, codigo INTEGER, nome VARCHAR(40), razao VARCHAR(40),
  cnpj VARCHAR(20), telefone VARCHAR(30), email VARCHAR(60), rota VARCHAR(40), vencidos FLOAT, a_vencer FLOAT, limite FLOAT,
  liberado CHAR(1), tabela INTEGER, contato VARCHAR(100), cidade VARCHAR(100), uf VARCHAR(2), bairro VARCHAR(50),
  endereco VARCHAR(50), vendedor INTEGER, perc_bonif FLOAT, tot_faturado FLOAT, tot_bonificado FLOAT,
  mapeamento CHAR(5) DEFAULT '', extrato CHAR(254) DEFAULT '', obs CHAR(254) DEFAULT '');
INSERT INTO clientes (codigo, nome, razao, cnpj, telefone, email, rota, vencidos, a_vencer, limite, liberado, tabela, contato,
  cidade, uf, bairro, endereco, vendedor, perc_bonif, tot_faturado, tot_bonificado, extrato, obs) VALUES
  (101, 'MERCADO BOM PRECO', 'BOM PRECO COMERCIO LTDA', '11111111000111', '1932221111', 'bompreco@cli.example', '12', 0, 150, 5000,
   'S', 1, 'CARLOS', 'CAMPINAS', 'SP', 'CENTRO', 'RUA 1', 7, 10, 1000, 50, 'Compra semanal', 'Entregar pela manhã'),
  (102, 'PADARIA TRIGO', 'TRIGO PANIFICADORA ME', '22222222000122', '1932222222', 'trigo@cli.example', '12', 320.5, 0, 2000,
   'N', 0, 'DIANA', 'CAMPINAS', 'SP', 'TAQUARAL', 'RUA 2', 7, 0, 0, 0, '', ''),
  (103, 'EMPORIO SERRA', 'SERRA EMPORIO LTDA', '33333333000133', '3532223333', 'serra@cli.example', '12', 0, 0, 1000,
   'A', 0, 'EDU', 'POCOS DE CALDAS', 'MG', 'JARDIM', 'RUA 3', 7, 0, 0, 0, '', ''),
  (104, 'BAR DA ESQUINA', 'ESQUINA BAR LTDA', '44444444000144', '1932224444', 'esquina@cli.example', '99', 0, 0, 0,
   'S', 0, 'FABIO', 'SOROCABA', 'SP', 'VILA', 'RUA 4', 8, 0, 0, 0, '', '');
CREATE TABLE produtos (_id INTEGER PRIMARY KEY AUTOINCREMENT, codigo INTEGER, referencia VARCHAR(40), descricao VARCHAR(100),
  unidade VARCHAR(10), estoque FLOAT, valor FLOAT, valor_1 FLOAT, valor_2 FLOAT, valor_3 FLOAT, valor_4 FLOAT, valor_5 FLOAT,
  tipo CHAR(1), precomin FLOAT, qtdmin INTEGER, status_est CHAR(1), datachegada VARCHAR(8), detalhes CHAR(390),
  usa_faturamento CHAR(1), imagem CHAR(100) DEFAULT '', custo FLOAT DEFAULT 0, custo_op FLOAT DEFAULT 0,
  detalhes_2 VARCHAR(254) DEFAULT '');
INSERT INTO produtos (codigo, referencia, descricao, unidade, estoque, valor, valor_1, valor_2, valor_3, valor_4, valor_5, tipo,
  precomin, qtdmin, status_est, datachegada, detalhes, usa_faturamento, imagem, custo, custo_op, detalhes_2) VALUES
  (501, 'ARZ-5', 'ARROZ TIPO 1 5KG', 'PC', 40, 25.5, 24, 23, 0, 0, 0, 'V', 22, 2, 'A', '20261110', 'Safra nova.', 'S',
   'arroz.png', 18.2, 19.5, ' Pacote fechado.'),
  (502, 'FEJ-1', 'FEIJAO CARIOCA 1KG', 'PC', 60, 8.9, 8.5, 0, 0, 0, 0, 'V', 8, 1, 'A', '20261205', '', 'S', '', 6, 6.5, ''),
  (503, 'CAF-5', 'CAFE TORRADO 500G', 'PC', 0, 15, 14.5, 0, 0, 0, 0, 'V', 13, 1, 'F', '20260901', '', 'S', 'cafe.png', 10, 11, ''),
  (504, 'BRD-1', 'BRINDE CANECA', 'UN', 100, 5, 0, 0, 0, 0, 0, 'B', 0, 1, 'A', '', '', 'N', '', 2, 2, '');
